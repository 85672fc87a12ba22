/*
 * Turns integers, strings, byte and int arrays, int matrices, string arrays and string maps into
 * scrambled ints, packed longs, long sequences, bucketed groups, tagged keys, string pieces or
 * sorted arrays. Each method seeds a few local accumulators from the public state field, its
 * arguments and its own constant, then runs fixed rounds of wrapping add, xor, shift, rotate and
 * multiply, carrying the accumulators from one element to the next. No method writes state or any
 * other field, so calls never influence one another; apart from mixIntWithHelper, which also calls
 * HashMixer5, equal arguments under an equal state give equal results. Inputs are capped at 16 by
 * 16 matrix cells, 64 characters or sequence entries, or 32 array items, and null arrays, strings
 * and maps act as empty. The gcd methods offset both operands by mixed bytes, run Euclid on longs
 * and fold the divisor with the mix.
 */
package app.hash8;

import app.hash68.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash mixers over integers, strings, arrays and maps.
 */
public final class HashMixer2 {
    /**
     * Every method reads this as its starting value and none writes it, so assigning this public
     * field changes every later result. With the default, state & 31 (the shift used throughout)
     * is 29, since 122045 = 32 × 3813 + 29.
     */
    public int state = 122045;
    public final long seed;

    /**
     * Two new instances start identical, since state keeps its initializer.
     */
    public HashMixer2() {
        seed = 953216978L;
    }

    /**
     * Folds up to the top-left 16 × 16 cells of matrix, row by row, into one long; acc and mix
     * carry across cells, so both the values and their order matter. A null matrix and null rows
     * contribute no cells.
     */
    public long hashMatrixRows(int[][] matrix) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x38D0F05B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;

            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                // acc appears twice in the xor and cancels, so t is mix plus the constant xored
                // with the byte-reversed cell.
                int t = mix + (acc ^ 0x38D0F05B ^ (Integer.reverseBytes(val) ^ acc));

                // Nothing on the right except acc itself changes inside this loop, so the four
                // passes add the same wrapping delta four times.
                for (int k = 0; k < 4; k++) {
                    acc = acc + ((0x38D0F05B ^ val) + (t ^ 0x38D0F05B))
                         - (Integer.reverseBytes(state) ^ t ^ state + 0x38D0F05B);
                }

                // Signed wrapping comparison: acc = Integer.MIN_VALUE and t = 1 give acc - t =
                // MAX_VALUE, which is not <= 1, so the second formula runs.
                if (acc - t <= t) {
                    mix = t - (acc * t ^ 0x38D0F05B - state);
                } else {
                    // The constant is odd, so lowestOneBit of it is 1 and this just flips acc's
                    // lowest bit before the xor with t minus the constant.
                    mix = t + (acc ^ Integer.lowestOneBit(0x38D0F05B) ^ t - 0x38D0F05B);
                }

                // acc is rebuilt from mix, the cell and state rather than adjusted, so the
                // previous acc reaches the next cell only through mix.
                acc = (mix ^ 0x38D0F05B ^ ((val | mix) ^ mix & 0x35A)) + (state ^ 0x38D0F05B);
            }
        }

        int mask = 0x38D0F05B;
        // + binds tighter than ^: the high 32 bits are (rotateLeft(mask, 24) + mix) ^ acc.
        return ((long) (Integer.rotateLeft(mask, 24) + mix ^ acc) << 32) ^ (mask & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with state in a single pass: a data-dependent branch picks how t is formed,
     * then v's low five bits set the rotations of the final fold.
     */
    public int mixIntAlt(int v) {
        int acc = state ^ v;
        int m = Integer.reverse(acc) ^ 0x38D0F0EA;
        int t;

        // Signed comparison of wrapping values, so overflow of acc + v can flip the branch.
        if ((acc + v) > m) {
            m += (acc ^ m) - (acc - m);
            // With the default state the shift is 29, so m >> 29 keeps only m's top three bits,
            // sign-extended.
            t = acc ^ (m >> (state & 31) ^ (acc ^ v));
        } else {
            t = acc + (((acc | m) ^ acc & 0x341) + (acc >>> (state & 31)));
        }

        // Only v's low five bits count, e.g. v = 37 gives rot = 5, the same as v = 5.
        int rot = v & 31;
        int extra = (953217258 >>> rot) - ((0x38D0F0EA | m) ^ m & 0xB7);
        // t + (t + t) is 3t in wrapping arithmetic; extra is effectively scaled by 918.
        int r = t + (t + t) - (Integer.rotateLeft(m, rot) + (extra + extra) * 459);

        return Integer.rotateLeft(extra, 24) - m ^ r;
    }

    /**
     * Hashes at most the first 64 characters of s from the last toward the first, seeded with v
     * and state; a null s hashes like the empty string.
     */
    public int hashString(String s, int v) {
        int acc = state ^ v;
        int m = Integer.reverse(acc) ^ 0x38D0F057;
        int mix = 953217111;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // characters are consumed from the end of the string
        for (int i = 0; i < n; i++) {
            // Indexes within the capped length, so a 100-character string is read from index 63
            // down to 0 and characters 64 to 99 never count. Only a char's low five bits are used:
            // 'A' (65) and '!' (33) both give rot = 1.
            int rot = s.charAt(n - 1 - i) & 31;
            int t = m - (m >>> rot);

            // Parsed as (acc + (acc ^ m)) ^ rotateLeft(mix, t & 31).
            acc = acc + (acc ^ m) ^ Integer.rotateLeft(mix, t & 31);
            int u = t ^ mix - t - (Integer.lowestOneBit(mix) ^ mix);

            int k = 3;
            // acc and mix stay fixed across these three passes, so the same branch runs each time:
            // the first adds the same step three times, while the second resets u every pass,
            // leaving lowestOneBit(acc) ^ mix plus acc * 1638.
            do {
                int step;
                if (acc * mix >= acc) {
                    step = Integer.rotateLeft(acc, rot) ^ (Integer.bitCount(mix) ^ acc);
                } else {
                    u = Integer.lowestOneBit(acc) ^ mix;
                    step = (acc + acc) * 819;
                }
                u += step;
                --k;
            } while (k > 0);

            // Either branch rewrites mix, which carries this character's effect into the next one.
            if ((Integer.reverse(acc) ^ u) < mix) {
                u = mix * acc;
                mix += (u + mix) * 699 ^ (state ^ u);
            } else {
                mix = Integer.rotateRight(acc, mix & 31);
            }

            rot = u & 31;
            // The new m feeds the next character's t = m - (m >>> rot).
            m = u - (Integer.rotateRight(u, rot) - (acc >> rot));
        }
        // Evaluated as (rotateLeft(mix, 12) + m) ^ acc.
        return Integer.rotateLeft(mix, 12) + m ^ acc;
    }

    /**
     * Hashes up to the first 64 characters of s in forward order, seeded with v and state; a null
     * s hashes like the empty string.
     */
    public int hashStringMix(String s, int v) {
        int acc = v ^ state;
        int mix = Integer.bitCount(acc) ^ 0x38D0F17F;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (mix | 0x38D0F17F) ^ mix & 0x2F3 ^ (mix + c) * 149;

            // acc is replaced, not updated, per character, so history carries forward only in mix;
            // the returned acc reflects just the last character and the mix before it. A shift of
            // 31 leaves only the constant's lowest bit, in the sign position.
            acc = 953217407 << (c & 31) ^ ((c | t) ^ t & 0xBD);

            int k = 2;
            do {
                // mix >> 31 is 0 for non-negative mix and -1 for negative, so this holds exactly
                // when mix < -1.
                if (mix >> 31 > mix) {
                    mix = Integer.rotateLeft(mix, acc & 31);
                } else {
                    // k is 2 on the first pass and 1 on the second, so the two additions differ
                    // even when acc and state do not.
                    mix += state * acc ^ (mix ^ k);
                }
                --k;
            } while (k > 0);
        }

        int rot = Integer.rotateLeft(953217407, 30);
        // Parsed as (rot - mix) ^ acc; rot is a fixed rotation of the constant.
        return rot - mix ^ acc;
    }

    /**
     * Derives p, q and u from a, b and state, uses their low bytes to offset |a| and |b|, takes
     * the gcd of the offsets and xors it with a fold of the mix.
     */
    public long gcdHashLong(int a, int b) {
        int acc = a ^ b ^ state;
        int mix = Integer.reverse(acc) ^ 0x38D0F1F8;
        int t = mix + mix * acc;

        // acc does not change in this loop, so both passes take the same branch; on the xor branch
        // t is xored with 2 * acc, then acc.
        for (int i = 2; i > 0; --i) {
            if (acc < 0) {
                t -= Integer.rotateRight(acc, a & 31) + (t + acc);
            } else {
                t ^= acc * i;
            }
        }

        // + binds tighter than ^: p is the constant xored with (((acc | t) ^ (acc & 0x24)) + (acc
        // >> (state & 31))).
        int p = 0x38D0F1F8 ^ ((acc | t) ^ acc & 0x24) + (acc >> (state & 31));
        int q = t + ((p ^ acc) - t * acc);
        int u = Integer.rotateRight(acc, acc & 31) ^ (acc ^ q);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // byte and 1 makes each operand between 1 and |operand| + 256, so the loop starts with y >
        // 0 and ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + (p & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // Trace: x = 14, y = 21 becomes (21, 14), then (14, 7), then (7, 0), so x ends as 7.
            long z = x % y;
            x = y;
            y = z;
        }

        // The int fold u ^ (rotateLeft(p, 8) + q) is sign-extended before the xor, so a negative
        // fold also flips all high 32 bits of the gcd.
        return x ^ (u ^ Integer.rotateLeft(p, 8) + q);
    }

    /**
     * Produces seedInput packed longs, clamped to 0..64: a negative input gives an empty list and
     * 100 gives 64 entries. seedInput also seeds acc, so count and values are tied together.
     */
    public List<Long> buildHashSequence(int seedInput) {
        int acc = state ^ seedInput;
        int salt = Integer.bitCount(acc) ^ 0x38D0F10A;
        int mix = 953217290;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedInput));

        for (int i = 0; i < n; i++) {
            int t = (salt ^ acc) - (mix >> (state & 31));
            // Parsed as mix ^ ((acc + i) - (mix << (t & 31))); i makes each position differ even
            // when the other values repeat.
            int u = mix ^ acc + i - (mix << (t & 31));

            int k = 3;
            do {
                acc -= t ^ u;
                u = acc - u + (t + state);
                --k;
            } while (k > 0);

            mix = u ^ u - i - t * state;

            // Two bits of the rotated mix select one of four updates.
            int branch = Integer.rotateLeft(mix, state & 31) & 3;
            if (branch == 0) {
                acc += t >>> (state & 31);
            } else if (branch == 1) {
                mix -= acc - state - (acc + t) * 991;
            } else if (branch == 2) {
                mix -= Integer.rotateRight(acc, state & 31);
            } else if (branch == 3) {
                // t ^ t is zero, so this branch sets mix, and with it this entry's low word, to 0.
                mix = t ^ t;
            } else {
                t ^= state * acc;
            }

            // Parsed as t ^ (acc >> (t & 31)); the new salt seeds the next t.
            salt = t ^ acc >> (t & 31);

            // High 32 bits rotateLeft(mix, 30) ^ acc ^ salt, low 32 bits mix; the 0xFFFFFFFFL mask
            // stops a negative mix from sign-extending over the high half.
            long q = (long) (Integer.rotateLeft(mix, 30) ^ acc ^ salt) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(q);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; the index v counts down, so n = 3 uses v = 2, 1,
     * 0.
     */
    public List<Long> buildMixedSequence(int n) {
        int acc = state ^ n;
        int salt = Integer.reverse(acc) ^ 0x38D0F291;
        int mix = 953217681;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;
            salt -= (mix + salt) * 363 + (Integer.highestOneBit(salt) ^ mix);

            // Signed comparison of a wrapping product, so overflow can flip the branch.
            if ((mix + state) * 315 < salt) {
                acc += (state | mix) ^ mix & 0x341;
                // salt - salt is zero, so mix is just xored with the bit-reversed countdown index.
                mix = (mix ^ Integer.reverse(v)) + (salt - salt);
            } else {
                salt ^= salt + state + (mix >> (state & 31));
            }

            int t = acc + (mix >> (state & 31));
            // Values 2 and 3 both fall to the last branch, which adds the countdown index to mix.
            int sel = Integer.rotateLeft(salt, t & 31) & 3;
            if (sel == 0) {
                salt ^= (mix << (salt & 31)) + state * mix;
            } else if (sel == 1) {
                // t ^ t is zero, so this adds (state | salt) ^ (salt & 0x1CF) to mix.
                mix -= (t ^ t) - ((state | salt) ^ salt & 0x1CF);
            } else {
                mix += v;
            }

            // The trailing mix - mix is zero, leaving acc = t - ((v | mix) ^ (mix & 0x1A2)).
            acc = t - ((v | mix) ^ mix & 0x1A2 ^ mix - mix);

            long q = (long) (Integer.rotateLeft(mix, 24) + salt ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(q);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters of s to one character and emits them in reverse, so
     * output length is min(length, 64) and position i comes from input character n - 1 - i plus
     * everything mixed before it.
     */
    public String scrambleString(String s) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F099;
        int mix = 953217177;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = 4;
            // The character does not enter until after these four passes, so they depend only on
            // the running state.
            do {
                salt -= salt * acc ^ acc << (acc & 31);
                acc += mix + mix ^ (mix + acc) * 789;
                --k;
            } while (k > 0);

            // salt ^ acc ^ salt equals acc, so salt becomes a copy of acc here.
            salt ^= acc ^ salt;
            int t = salt * c;
            // mix turns by the fixed state & 31 each character, 29 with the default state.
            mix = Integer.rotateRight(mix, state & 31);
            acc = t - (mix >> (c & 31) ^ (t + t) * 447);

            // printable character in the range 32..95
            int q = ((Integer.rotateLeft(mix, 4) - salt ^ acc) & 63) + 32;
            sb.append((char) q);
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) scrambled bytes; null data gives an empty array. acc
     * folds in each earlier byte, so outputs depend on the bytes before them.
     */
    public byte[] scrambleBytes(byte[] data, int seedInput) {
        int acc = seedInput ^ state;
        int mix = 0x38D0F229 ^ Integer.bitCount(acc);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte in = data[i];
            int t;
            int k = 4;
            do {
                // t keeps only the value from the fourth pass.
                t = mix >>> (mix & 31);
                mix += t * t;
                --k;
            } while (k > 0);

            // in is a signed byte widened to int, so 0xFF enters as -1.
            int u = mix + in ^ t ^ acc - state;
            // Doubles acc and adds the byte, forming a running weighted sum of the input.
            acc += in + acc;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 26) - mix ^ acc);
        }
        return out;
    }

    /**
     * Places each of the first 32 values into one of five buckets chosen by the mixed state,
     * storing the value xored with the current salt rather than the value. LinkedHashMap keeps
     * buckets in the order they first receive a value; empty buckets have no key.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket5(int[] values) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F083;
        int mix = 953217155;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] steps = {salt ^ mix, mix - v, mix ^ mix};
            for (int j = 0; j < 3; j++) {
                acc -= steps[j] ^ acc;
            }

            int t = mix - (acc * mix - (salt - state));
            int u;
            // Multiplication wraps, so only the low 32 bits of acc * v are compared.
            if (acc * v != t) {
                acc ^= Integer.rotateRight(acc, salt & 31);
                u = (state + salt) * 9;
            } else {
                u = salt >>> (acc & 31) ^ acc + salt;
            }

            // Adds acc squared minus (acc - v), bringing v into acc.
            acc += acc * acc - (acc - v);
            mix = t + acc * t;
            salt = (salt ^ u) + acc;

            // Clearing the sign bit keeps the operand non-negative, since Java's % gives a
            // negative result for a negative left side; a masked value of 12 gives bucket 2.
            int bucket = ((Integer.rotateLeft(mix, 18) ^ acc ^ salt) & 0x7FFFFFFF) % 5;
            // Within a bucket, stored values keep input order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ salt);
        }
        return out;
    }

    /**
     * Folds up to 16 × 16 cells of matrix4 into one packed long, carrying acc, salt and mix across
     * cells; a null matrix and null rows contribute nothing.
     */
    public long hashMatrix(int[][] matrix4) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F061;
        int mix = 953217121;
        int n = matrix4 == null ? 0 : Math.min(matrix4.length, 16);

        for (int i = 0; i < n; i++) {
            if (matrix4[i] == null) continue;
            int m = Math.min(matrix4[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix4[i][j];
                // (salt | salt) is salt, so the last term is salt ^ (salt & 0x16C).
                int t = mix + ((mix + salt) * 137 + ((salt | salt) ^ salt & 0x16C)) - state;

                // salt is fixed in these passes while t changes, so the branch can differ from
                // pass to pass.
                for (int k = 0; k < 3; k++) {
                    if ((state ^ salt) != t) {
                        t ^= (t ^ v) + (t + v) * 165;
                    } else {
                        acc += t * t ^ Integer.rotateLeft(salt, acc & 31);
                    }
                }

                mix = t ^ (Integer.rotateLeft(acc, state & 31) ^ t - salt);
                acc += Integer.rotateRight(acc, state & 31) + (acc + salt);

                // k runs 1 then 0, so salt takes the reverse-based formula only when mix + acc
                // equals the current k.
                for (int k = 1; k >= 0; k--) {
                    if (mix + acc == k) {
                        salt = Integer.reverse(salt) ^ acc ^ (acc ^ v);
                    } else {
                        salt ^= salt >> (mix & 31);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 12) ^ acc ^ salt) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Offsets |a| by a mixed byte and |b| by a fixed 213, takes their gcd and xors it with a fold
     * of the mix.
     */
    public long gcdLong(int a, int b) {
        int acc = a ^ b ^ state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F0D4;

        for (int k = 0; k < 3; k++) {
            // - binds tighter than ^, so each pass xors acc with salt and with the constant minus
            // k.
            acc = acc ^ salt ^ 953217236 - k;
        }

        int t = (salt + acc) * 485 - (Integer.reverseBytes(a) ^ 0x38D0F0D4) - 953217236 * a;
        int g = t * a;

        long x = Math.abs((long) a) + (g & 0xFF) + 1L;
        // 212 + 1 makes y at least 213, e.g. b = -5 gives y = 218, so the loop starts with y > 0.
        long y = Math.abs((long) b) + 212 + 1L;

        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }

        // The int fold is sign-extended to long before the xor.
        return x ^ (g ^ Integer.rotateLeft(953217236, 8) ^ t);
    }

    /**
     * Counts tokens built from each of the first 32 keys: the trimmed key followed by one or two
     * lowercase hex digits of a 5-bit mixed value. A null key hashes as 0 with an empty base.
     * Tokens of different keys can coincide, e.g. key "a" with suffix 1f and key "a1" with suffix
     * f both give "a1f", and then share one count.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F36D;
        int mix = 953217901;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String kRaw = keys[i];
            int v = kRaw == null ? 0 : kRaw.hashCode();

            int t = acc + ((mix ^ salt) + (Integer.lowestOneBit(salt) ^ acc));
            int u;
            // Signed comparison of a wrapping product.
            if ((salt + mix) * 391 < salt) {
                t += (salt ^ state) + (t + mix) * 363;
                salt = mix >>> (t & 31);
                u = mix ^ v;
            } else {
                u = mix * t;
            }

            int w = salt - u;
            salt = w + (w + mix + (Integer.reverse(t) ^ w));
            // v, the key's hash, enters acc here; acc then drives the mix updates below.
            acc = t - v;

            int k = 2;
            do {
                acc -= state * salt;
                mix -= Integer.rotateLeft(acc, acc & 31) - (acc - k);
                --k;
            } while (k > 0);

            String token = (kRaw == null ? "" : kRaw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) ^ acc ^ salt) & 31);
            // merge starts a token at 1 and adds 1 per repeat; LinkedHashMap keeps first-seen
            // order.
            out.merge(token, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Copies each entry of m under prefix + original key + a hex tag of the mixed state, with
     * values turned into strings, so a null value becomes "null". A null m gives an empty map and
     * a null prefix acts as empty. The mix carries between entries, so tags depend on m's
     * iteration order.
     */
    public Map<String, String> prefixMapKeysHashedAlt(Map<String, String> m, String prefix) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F136;
        int mix = 953217334;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf on a null key yields "null", so it is tagged like the string "null".
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();

            int rot;
            int i = 4;
            // salt does not change in these passes, so rot and t stay fixed while acc and mix
            // advance.
            do {
                acc -= salt * salt;
                int t = (state + salt) * 801;
                rot = salt & 31;
                mix ^= t - Integer.rotateRight(mix, rot);
                --i;
            } while (i > 0);

            // j starts at 1, so this body runs exactly once.
            int j = 1;
            do {
                // The second choice is (state + salt) ^ rotateRight(salt, rot), using the rot left
                // by the loop above.
                mix += (Integer.reverse(mix) ^ mix) <= mix ? mix ^ acc : state + salt ^ Integer.rotateRight(salt, rot);
                --j;
            } while (j > 0);

            acc ^= salt - state - ((acc | salt) ^ acc & 0x4F);
            int t = salt * acc;
            int shift = acc & 31;
            mix = t ^ t - state - (acc >> shift);
            // The key's hash enters only here, through salt, which shapes this tag and every later
            // entry's mixing.
            salt = (salt ^ (mix << shift ^ (mix + state) * 957)) - ((h ^ mix) + (state + acc));

            // toHexString prints the tag unsigned without leading zeros, 1 to 8 characters; if two
            // entries give the same final key, the later put replaces the earlier value.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(mix, 15) ^ acc ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 values into up to seven buckets, reading from the last index toward the
     * first and storing each value xored with t.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket7(int[] values) {
        int acc = state;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int mix = 953217061;

        // values are consumed from the end of the array
        for (int i = 0; i < n; i++) {
            // Counts down within the capped length: with 40 values, indices 31 down to 0 are read
            // and 32 to 39 ignored.
            int v = values[n - 1 - i];
            acc += (mix >>> (v & 31)) - (Integer.reverse(state) ^ mix);
            // acc - acc is zero, so t = (reverseBytes(state) ^ mix) - mix.
            int t = acc - acc - (mix - (Integer.reverseBytes(state) ^ mix));

            // Selector values 2 and 3 both reach the shift branch.
            int r = Integer.rotateLeft(acc, mix & 31) & 3;
            if (r == 0) {
                t *= acc;
            } else if (r == 1) {
                t ^= acc + mix + (Integer.reverseBytes(mix) ^ acc);
            } else {
                mix <<= t & 31;
            }

            mix += (state | t) ^ t & 0x3AF;
            for (int k = 0; k < 2; k++) {
                // k is 0 then 1, so the comparison can change between passes even when t and acc
                // repeat.
                if (((t | k) ^ t & 0x384) != acc) {
                    t -= (Integer.lowestOneBit(v) ^ mix) + (acc + mix) * 495;
                } else {
                    t += ((state | acc) ^ acc & 0x25) + ((acc | k) ^ acc & 0x38F);
                }
            }

            // Sign bit cleared so % 7 gives 0..6; a masked value of 20 gives bucket 6.
            int bucket = ((Integer.rotateLeft(mix, 25) - t ^ acc) & 0x7FFFFFFF) % 7;
            out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ t);
        }
        return out;
    }

    /**
     * Distributes the first 32 values into buckets 0..3, storing v xored with salt; TreeMap
     * returns buckets in ascending key order whichever fills first.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket4(int[] values) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F0C3;
        int mix = 953217219;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ mix << (v & 31);
            // Subtracting mix without its highest bit leaves only that bit: mix = 12 (binary 1100)
            // gives 8 ^ 12 = 4 and 12 - 4 = 8. A negative mix becomes Integer.MIN_VALUE and zero
            // stays zero.
            mix -= Integer.highestOneBit(mix) ^ mix;

            // Signed test picks one of two formulas; either result then gets (mix | v) ^ (mix &
            // 0x13F) added.
            acc = ((salt ^ t) > 1
                    ? t - (mix - state)
                    : t ^ Integer.rotateRight(mix, t & 31) - ((salt | mix) ^ salt & 0x8C))
                    + ((mix | v) ^ mix & 0x13F);

            if (acc >> (mix & 31) == salt) {
                acc += Integer.bitCount(salt) ^ mix;
                salt ^= state + mix;
            } else {
                mix += Integer.rotateRight(mix, salt & 31) + ((acc | acc) ^ acc & 0x37C);
            }

            // Sign bit cleared before % 4 so the bucket is 0..3.
            int bg = ((Integer.rotateLeft(mix, 18) + salt ^ acc) & 0x7FFFFFFF) % 4;

            // Gets the bucket list or creates and registers an empty one before adding.
            List<Integer> bucket = out.get(bg);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bg, bucket);
            }
            bucket.add(v ^ salt);
        }
        return out;
    }

    /**
     * Same output shape as prefixMapKeysHashedAlt, prefix + key + hex tag with values as strings,
     * but the tag comes from a selector on the key's hash and a different mix. A null m gives an
     * empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F0C1;
        int mix = 953217217;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();

            // - binds tighter than &, so sel = (mix - h) & 3 picks one of four updates from the
            // key's hash.
            int sel = mix - h & 3;
            if (sel == 0) {
                salt = acc - h;
            } else if (sel == 1) {
                acc -= (state + mix) * 589;
            } else if (sel == 2) {
                acc += Integer.rotateLeft(mix, h & 31);
            } else if (sel == 3) {
                mix ^= (acc >>> (state & 31)) - (salt ^ h);
            } else {
                salt = (mix | mix) ^ mix & 0x211;
            }

            // acc -= mix + acc leaves acc = -mix, e.g. mix = 5 gives acc = -5; salt is stirred
            // with that acc each pass.
            int i = 4;
            do {
                acc -= mix + acc;
                salt ^= (salt << (acc & 31)) - (Integer.reverse(salt) ^ acc);
                --i;
            } while (i > 0);

            int t = salt + (salt + acc) * 373;
            int u = acc ^ t - acc;
            // The key's hash enters salt here too, so the tag depends on h through both sel and
            // this step.
            salt = t ^ (h ^ mix);
            acc = u + (((u | mix) ^ u & 0x24F) - state * u) + salt;

            // Parsed as (rotateLeft(mix, 21) + salt) ^ acc before hex conversion; an equal final
            // key from a later entry replaces the earlier one.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(mix, 21) + salt ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts tokens made of each of the first 32 items trimmed plus one or two hex digits of a
     * 5-bit mix; null items hash as 0 with an empty base.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F32E;
        int mix = 953217838;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            // These passes use only acc, mix and state, so each item starts with a stir that does
            // not depend on it.
            for (int k = 0; k < 4; k++) {
                acc += Integer.reverseBytes(mix) ^ mix;
                mix = (mix + acc) * 25 ^ mix - state;
            }

            // Parsed as (acc * salt) ^ (mix - v); the item's hash enters here.
            int t = acc * salt ^ mix - v;
            salt ^= t;
            int u = t - (((mix | state) ^ mix & 0x2A5) - (salt >>> (state & 31)));
            acc = u ^ Integer.rotateLeft(u, salt & 31) + (u << (u & 31));

            // Trimming gives " x" and "x" the same base, though their hashes differ and can give
            // different suffixes.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) + salt ^ acc) & 31);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Builds g, h and w from a, b and state, offsets |a| and |b| by their low bytes, takes the gcd
     * and folds it with g, h and w.
     */
    public long gcdMixLong(int a, int b) {
        int seedVal = a ^ b ^ state;
        int salt = Integer.bitCount(seedVal) ^ 0x38D0F259;
        int mix = 953217625;

        int k = 3;
        do {
            if (seedVal - salt == mix) {
                salt = (Integer.bitCount(a) ^ salt) + (salt ^ Integer.highestOneBit(mix));
            } else {
                mix += (state | mix) ^ mix & 0x23E;
            }
            --k;
        } while (k > 0);

        // reverseBytes(mix) appears twice and cancels, so q = salt ^ seedVal ^ mix.
        int q = salt ^ (Integer.reverseBytes(mix) ^ seedVal ^ (Integer.reverseBytes(mix) ^ mix));
        // q ^ q is zero, so r equals seedVal.
        int r = seedVal ^ q ^ q;
        int p = Integer.rotateLeft(r, r & 31) - (mix & 0x13A ^ mix);
        int g = (r + mix) * 547 + (p << (a & 31)) ^ p;
        int w = (mix + mix) * 835;
        Integer.rotateLeft(mix, mix & 31);
        int h = (w | g) ^ w & 0x11A;

        // Long arithmetic and the + 1 keep both operands positive, so Euclid starts with y > 0 and
        // yields at least 1.
        long x = Math.abs((long) a) + (g & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h & 0xFF) + 1L;

        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Parsed as x ^ (g ^ (rotateLeft(h, 24) + w)), the int sign-extended before the xor.
        return x ^ (g ^ Integer.rotateLeft(h, 24) + w);
    }

    /**
     * Replaces each of the first 32 inputs with a value mixed from it and the running state, then
     * orders those values; the result is sorted mixes, not sorted inputs.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F1A3;
        int mix = 953217443;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // All three increments are computed before any is applied, so each uses the same acc
            // and salt.
            int[] steps = {state ^ salt, (acc | salt) ^ acc & 0x22, (salt | mix) ^ salt & 0x47};
            for (int j = 0; j < 3; j++) {
                salt += steps[j];
            }

            int q = mix ^ (acc + salt) * 995 - (mix << (acc & 31));

            for (int k = 0; k < 4; k++) {
                // Signed compare, so any negative salt ^ q takes the first branch.
                if ((salt ^ q) < 27) {
                    salt -= (salt + salt) * 521;
                } else {
                    acc += Integer.rotateLeft(acc, state & 31);
                }
            }

            mix = q - (salt - q);
            acc = (mix >> (mix & 31)) - (v + salt) * 57;
            out[i] = Integer.rotateLeft(mix, 17) ^ acc ^ salt;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the index of the smallest (or, if descending, largest) value in out[i..n-1]
            // and swaps it into i; strict comparison keeps the first of equal values. Ascending
            // [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int k = i;
            int u = i + 1;
            while (u < n) {
                if (descending ? out[u] > out[k] : out[u] < out[k]) k = u;
                u++;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Fills an array of min(length, 32) mixed values and orders it like sortInts; null input gives
     * an empty array.
     */
    public int[] sortIntCopy(int[] in, boolean descending) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F0DA;
        int mix = 953217242;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = mix - (state + salt) * 131;
            salt -= Integer.rotateLeft(salt, salt & 31);
            mix = ((state | acc) ^ acc & 0x33A) - Integer.rotateRight(t, t & 31);

            // The low two bits of acc + mix choose one of the four cases.
            switch ((acc + mix) & 3) {
                case 0 -> {
                    salt = mix - acc;
                    salt += Integer.rotateLeft(acc, state & 31);
                }
                case 1 -> acc = state * salt;
                case 2 -> salt += (salt + mix) * 515;
                case 3 -> acc -= Integer.rotateLeft(acc, salt & 31);
                default -> salt = Integer.reverseBytes(mix) ^ acc;
            }

            out[i] = Integer.rotateLeft(mix, 21) - salt ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Swaps the smallest (or largest) of out[i..n-1] into out[i], as in sortInts.
            int k = i;
            int u = i + 1;
            while (u < n) {
                if (descending ? out[u] > out[k] : out[u] < out[k]) k = u;
                u++;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then insertion-sorts those values,
     * ascending unless descending is true.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F12B;
        int mix = 953217323;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            salt = (salt & 0x1D2 ^ (salt | mix)) + (acc + mix);
            // v enters through v * acc; all products wrap.
            int r = (mix ^ (state + mix) * 749 - v * acc) + salt;
            int u = r ^ r * 71;
            int rot = u & 31;
            acc ^= (acc << rot) + (salt << rot);

            int j = 2;
            do {
                if (((acc | u) ^ acc & 0x1B4) < acc) {
                    // acc - acc cancels, so this subtracts (u + salt) * 597.
                    acc -= acc - acc + (u + salt) * 597;
                } else {
                    // j is 2 then 1, so reverse(j - 1) is Integer.MIN_VALUE on the first pass and
                    // 0 on the second.
                    salt += Integer.reverse(j - 1) ^ acc ^ (u + acc) * 479;
                }
                --j;
            } while (j > 0);

            mix = u - (state * u ^ u >>> (state & 31));
            out[i] = Integer.rotateLeft(mix, 31) + salt ^ acc;
        }

        for (int i = 1; i < n; i++) {
            // Shifts larger (ascending) or smaller (descending) values right and drops key into
            // the gap; strict comparison keeps equal values in original order. Ascending [5, 2, 4]
            // becomes [2, 5, 4], then [2, 4, 5].
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; n also seeds acc and salt.
     */
    public List<Long> buildLongSequence(int n) {
        int acc = state ^ n;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F2D4;
        int mix = 953217748;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            Integer.rotateLeft(mix, acc & 31);
            for (int j = 0; j < 4; j++) {
                // (mix | mix) is mix, so acc becomes mix with bit 0x200 cleared and its old value
                // is discarded.
                acc = (mix | mix) ^ mix & 0x200;
            }
            salt ^= mix + acc;

            for (int j = 0; j < 4; j++) {
                // True unless acc + j overflows: j = 0 always passes, while acc =
                // Integer.MAX_VALUE and j = 1 wrap to MIN_VALUE and take the else branch.
                if (acc + j >= acc) {
                    salt ^= (salt + state) * 219 - Integer.rotateLeft(acc, state & 31);
                } else {
                    mix -= acc >> (j & 31);
                }
            }

            // The next iteration rebuilds acc from mix, so salt and mix carry the history.
            mix += salt + salt;
            acc += state ^ mix;

            long packed = (long) (Integer.rotateLeft(mix, 25) + salt ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; tail mixes in a countdown from limit - 1 to 0.
     */
    public List<Long> buildLongList(int n) {
        int acc = state ^ n;
        int salt = Integer.bitCount(acc) ^ 0x38D0F08B;
        int mix = 953217163;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int q = mix + ((acc | mix) ^ acc & 0x3A);
            // limit = 3 gives offsets 2, 1, 0 across the iterations.
            int tail = salt - (limit - 1 - i);
            int[] shifts = {acc + salt, q * acc, tail};

            for (int j = 0; j < 3; j++) {
                // Parsed as ((q & 0x1F0) ^ (q | acc)) + (salt >> (shifts[j] & 31)).
                q = (q & 0x1F0 ^ (q | acc)) + (salt >> (shifts[j] & 31));
            }

            int r = q + ((Integer.highestOneBit(salt) ^ acc) - tail);
            mix = r - state - (acc << (salt & 31));
            // mix - mix is zero, so salt just drops by state.
            salt = salt - state - (mix - mix);

            for (int k = 0; k < 2; k++) {
                if (((salt | mix) ^ salt & 0x1CB) > acc) {
                    // salt ^ (salt & 0x2BC) is salt with those bits cleared; subtracting it leaves
                    // salt & 0x2BC, e.g. salt = 0x3FF gives 0x2BC.
                    salt -= (salt | salt) ^ salt & 0x2BC;
                } else {
                    mix = acc + k - acc * acc;
                }
            }

            long packed = (long) (Integer.rotateLeft(mix, 28) - salt ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces whose concatenation is that
     * prefix, cutting where one bit of the running mix is clear. A null or empty s gives an empty
     * list.
     */
    public List<String> splitIntoChunks(String s) {
        int acc = state;
        int salt = Integer.reverse(acc) ^ 0x38D0F0B8;
        int mix = 953217208;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sel = (acc ^ acc) & 3;
            if (sel == 0) {
                mix -= Integer.highestOneBit(acc) ^ mix;
            } else if (sel == 1) {
                mix -= salt * mix;
            } else if (sel == 2) {
                salt ^= state + salt;
            } else {
                salt = (acc ^ mix) + (acc - mix);
            }

            // With the default state the shift is 29, keeping only acc's low three bits at the
            // top.
            salt ^= acc << (state & 31);
            int t = acc + mix;
            // Characters never enter acc, salt or mix, so cut points depend only on state and
            // position, not on content.
            acc = t ^ salt ^ ((state | t) ^ t & 0x2B);

            // Appending before the test makes every piece non-empty and ending with the character
            // where the cut happened.
            sb.append(c);

            // close the current chunk when the mixed bit is clear
            if (((Integer.rotateLeft(mix, 27) ^ acc ^ salt) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece left open when the last test did not cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two hashes with state into one int; h1 and h2 enter acc symmetrically, but h1 is
     * used again alone, so swapping them can change the result.
     */
    public int combineHash(int h1, int h2) {
        int acc = h2 ^ h1 ^ state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F37E;
        int mix = 953217918;
        // + binds tighter than ^: t = acc ^ (salt + constant).
        int t = acc ^ salt + 953217918;
        int shift = salt & 31;

        // Rotating by 0 returns the same value, so the first branch runs at least whenever salt's
        // low five bits are zero.
        if (Integer.rotateRight(953217918, shift) == 953217918) {
            t -= Integer.rotateLeft(t, h1 & 31) ^ (state + salt) * 133;
            mix = Integer.rotateRight(salt, t & 31) - (t >>> shift);
        } else {
            // This branch leaves mix at its initial constant.
            salt = 953217918 - h1;
        }

        int x = (t + t) * 575 ^ mix;
        int y = salt - x - (x >>> (t & 31));
        int r = y + ((x + salt) * 409 ^ (y ^ x));

        // Parsed as (rotateLeft(x, 25) - salt) ^ r.
        return Integer.rotateLeft(x, 25) - salt ^ r;
    }

    /**
     * v reaches the result only through h; the rest is a fixed, loop-light sequence over h and
     * state.
     */
    public int mixIntWithHelper(int v) {
        // A new HashMixer5 is built on every call, and its mixIntRounds of v replaces v in the mix.
        int h = new HashMixer5().mixIntRounds(v);
        int acc = state ^ h;
        int salt = Integer.bitCount(acc) ^ 0x38D0F32B;
        int mix = 953217835;

        Integer.rotateLeft(salt, salt & 31);
        // Two right rotations by the same acc & 31, so mix turns by twice that, e.g. 5 gives 10.
        for (int k = 0; k < 2; k++) {
            mix = Integer.rotateRight(mix, acc & 31);
        }

        int t = salt - ((acc ^ state) - (salt >> (h & 31)));
        int u = t + state ^ t - mix;
        int w = mix ^ u + u - (mix + mix);
        int z = u - Integer.rotateLeft(acc, u & 31);

        // The inner term is w + ((u - h) ^ ((acc | w) ^ (acc & 0x1D8))), rotated by 29, then xored
        // with acc and z.
        return Integer.rotateLeft(w + (u - h ^ ((acc | w) ^ acc & 0x1D8)), 29) ^ acc ^ z;
    }

    /**
     * Mixes v with state through four add-and-xor rounds, then a rotate-based fold.
     */
    public int mixInt(int v) {
        int acc = state ^ v;
        Integer.reverse(acc);
        // Left shift by acc's own low five bits; bits pushed past 31 are lost.
        int mix = state * 953217684 + (acc << (acc & 31));

        int k = 4;
        do {
            // - binds tighter than ^: acc ^ mix ^ (constant - v); k runs 4 down to 1.
            acc = acc ^ mix ^ 953217684 - v;
            mix += state + 953217684 + (acc - k);
            --k;
        } while (k > 0);

        int t = 0x38D0F294 ^ Integer.rotateRight(mix, v & 31);
        int u = acc - (t - v);
        // Inner term is t - (((state + u) * 333) ^ (t << (mix & 31))), rotated by 25, then xored
        // with u and mix.
        return Integer.rotateLeft(t - ((state + u) * 333 ^ t << (mix & 31)), 25) ^ u ^ mix;
    }

    /**
     * Hashes up to the first 64 characters of s in forward order, seeded with v and state; a null
     * s hashes like the empty string.
     */
    public int hashStringChars(String s, int v) {
        int acc = v ^ state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F2BB;
        int mix = 953217723;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as acc - (acc ^ c ^ (acc - state)); the character enters here.
            int t = acc - (acc ^ c ^ acc - state);
            int u = mix ^ state * mix;
            acc = t - Integer.rotateRight(t, salt & 31);

            // Parsed as (acc * salt) & 3; values 2 and 3 share the last branch.
            int sel = acc * salt & 3;
            if (sel == 0) {
                salt += Integer.rotateRight(acc, acc & 31) + ((u | u) ^ u & 0x192);
            } else if (sel == 1) {
                // c enters a second time here, as u -= (acc - c) ^ (u ^ acc).
                u -= acc - c ^ (u ^ acc);
            } else {
                salt ^= salt * u ^ ((acc | u) ^ acc & 0x1D1);
            }

            mix = u - (state * salt ^ u + state);
        }
        return Integer.rotateLeft(mix, 7) - salt ^ acc;
    }

    /**
     * Returns one long per input (first 32): each slot is the negated running sum of packed values
     * so far, wrapping in long; packed values 5 then 3 give -5 and -8.
     */
    public long[] accumulateHashes(int[] values) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x38D0F037;
        int mix = 953217079;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            salt += salt ^ acc;

            int sel = (salt ^ v) & 3;
            if (sel == 0) {
                acc -= state + acc ^ ((salt | mix) ^ salt & 0xE2);
            } else if (sel == 1) {
                acc += mix & 0x25F ^ (mix | mix) ^ salt * acc;
            } else if (sel == 2) {
                salt -= mix ^ salt ^ (Integer.highestOneBit(acc) ^ mix);
            } else {
                // mix ^ reverse(mix) ^ mix leaves reverse(mix), so mix is bit-reversed.
                mix ^= Integer.reverse(mix) ^ mix;
            }

            for (int j = 0; j < 3; j++) {
                // salt and mix do not change in this loop, so all three passes take the same
                // branch.
                if (salt - state > mix) {
                    acc -= Integer.rotateLeft(acc, acc & 31);
                } else {
                    acc = (Integer.bitCount(j) ^ salt) - (mix - acc);
                }
            }

            // v enters here: ((acc + v) * 143) ^ (salt * mix).
            acc = (acc + v) * 143 ^ salt * mix;
            // (mix | mix) is mix, so this adds mix with bits 0x373 cleared.
            mix += (mix | mix) ^ mix & 0x373;
            // running difference of the packed values
            total -= (long) (Integer.rotateLeft(mix, 1) ^ acc ^ salt) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one long per input (first 32) holding the running xor of packed values so far;
     * packed values 6 then 3 give 6 and 5.
     */
    public long[] accumulateHashesXor(int[] values) {
        int acc = state;
        int salt = Integer.reverse(acc) ^ 0x38D0F071;
        int mix = 953217137;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int k = 3;
            do {
                // mix appears twice and cancels, leaving bitCount(salt) ^ (acc + v).
                int t = mix ^ (Integer.bitCount(salt) ^ mix ^ acc + v);
                mix = t + ((salt ^ state) - (t + acc));
                --k;
            } while (k > 0);

            // Parsed as acc - ((salt << (v & 31)) ^ (salt << (salt & 31))) + (mix >>> (state &
            // 31)).
            acc = acc - (salt << (v & 31) ^ salt << (salt & 31)) + (mix >>> (state & 31));
            int u = salt ^ (mix + mix) * 881 + (salt - v);
            salt = u - (mix - u - ((v | u) ^ u & 0xE9));

            // running xor of the packed values
            total ^= (long) (Integer.rotateLeft(mix, 30) + salt ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes a, b and state into acc, u and t, offsets |a| and |b| by the low bytes of acc and u,
     * takes the gcd and folds it with them.
     */
    public long gcdFoldLong(int a, int b) {
        int acc = a ^ b ^ state;
        int salt = Integer.bitCount(acc) ^ 0x38D0F261;
        // acc ^ acc cancels, so mix is the first constant minus (acc ^ 0x38D0F261).
        int mix = 953217633 - (acc ^ acc ^ (acc ^ 0x38D0F261));
        int t = salt + (Integer.bitCount(salt) ^ salt);

        // k runs 3 to 0; at k = 0 the test is 0 >= acc, true for any acc <= 0.
        for (int k = 3; k >= 0; k--) {
            if (t * k >= acc) {
                t = (Integer.reverseBytes(mix) ^ t) - t * acc;
            } else {
                acc = (mix | t) ^ mix & 0x43 ^ (t + k) * 463;
            }
        }

        if ((mix + mix) * 695 != t) {
            // acc -= acc + t leaves acc = -t, e.g. t = 7 gives -7.
            acc -= acc + t;
        }

        int u = mix ^ ((state | mix) ^ mix & 0x19D) - ((acc | mix) ^ acc & 0x27B);

        // Same positive-operand setup as the other gcd methods, using acc's and u's low bytes.
        long x = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;

        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }

        // Parsed as x ^ (acc ^ (rotateLeft(u, 21) - t)), sign-extended to long.
        return x ^ (acc ^ Integer.rotateLeft(u, 21) - t);
    }

    /**
     * Mixes v with state into one int; v reaches the result through salt's bit count, reverse(v)
     * and the rotation by v & 31.
     */
    public int mixIntRounds(int v) {
        int acc = state ^ v;
        int salt = Integer.bitCount(acc) ^ 0x38D0F301;
        int mix = 953217793;

        // t and the product depend only on state, salt and k, so each pass overwrites acc and the
        // k = 0 value leaves the loop.
        for (int k = 1; k >= 0; k--) {
            int t = (state + salt) * 795 + (salt + 953217793) * 249;
            acc = t ^ salt * t + (0x38D0F301 ^ k);
        }

        int k = 3;
        do {
            // Signed test on acc - k, which can wrap: acc = Integer.MIN_VALUE and k = 3 give a
            // large positive value.
            if (acc - k > k) {
                mix ^= (salt | mix) ^ salt & 0x34C;
            } else {
                // (acc | acc) is acc, so the subtracted term is (acc ^ (acc & 0x146)) ^ (state ^
                // acc).
                acc -= (acc | acc) ^ acc & 0x146 ^ (state ^ acc);
            }
            --k;
        } while (k > 0);

        int u = acc + (Integer.rotateLeft(salt, salt & 31) ^ (Integer.reverse(v) ^ mix)) + (mix >> (state & 31));
        // Evaluated as (rotateLeft(rotateRight(mix, v & 31) ^ mix, 27) - salt) ^ (u - (salt << (u
        // & 31))).
        return Integer.rotateLeft(Integer.rotateRight(mix, v & 31) ^ mix, 27) - salt ^ u - (salt << (u & 31));
    }
}
