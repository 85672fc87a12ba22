/*
 * Mixes ints, longs, strings, byte arrays, doubles and string maps into scrambled values, split
 * points, buckets, counts, sorted arrays or match indexes. Every public method is self-contained:
 * it builds local `x`, `mask` and `acc` words from `seed` (sometimes combined with a caller key,
 * target or the inputs), then folds each input element into them with shifts, rotations,
 * multiplies and xors. The only instance state any method reads is `seed`, and no method writes
 * it, so results depend only on the arguments and the current `seed` (plus `IntHasher.finalMix` in
 * `mixWithScrambler`). Array inputs are capped at 32 elements and strings at 64 characters (16 by
 * 16 for nested arrays, 64 for generated longs), and null inputs are handled as empty. Map and
 * collection results are new `LinkedHashMap` or `ArrayList` instances, so their iteration order
 * follows the input order.
 */
package hashing17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash17.IntHasher;

public final class HashMixer5 {
    /**
     * Public and mutable. Each method reads `seed` at call time, often several times per element,
     * so assigning a new value between calls changes every later output for the same arguments.
     */
    public int seed = 278_767;
    public final long salt;

    public HashMixer5() {
        salt = 921_571_597L;
    }

    public int mixInt(int input) {
        // Starting from `input ^ seed` ties the whole result to both values; flipping one bit of
        // `seed` flips the same bit of `x`.
        int x = input ^ seed;
        int mask = 0x36EE12F1 ^ Integer.bitCount(x);
        // Java binds `&` tighter than `^`, so the added term is `(seed | x) ^ (x & 0xFF)`; only
        // the low byte of `x` is masked.
        int t = x + ((seed | x) ^ x & 0xFF);
        // Rotation distances here and throughout are taken `& 31`. Java uses only the low five
        // bits of an int shift or rotation distance anyway, so `t & 31` names the distance
        // actually applied, from 0 to 31.
        int acc = t - Integer.rotateRight(mask, t & 31);
        // Two rounds: the first round can rewrite `mask`, which changes
        // `Integer.lowestOneBit(mask)` and so can send the second round down the other branch.
        for (int i = 2; i > 0; i--) {
            if ((Integer.lowestOneBit(mask) ^ 0x6DDC25E2) == 1_843_144_162) {
                mask += (Integer.lowestOneBit(mask) ^ acc) - (mask + mask) * 829;
            } else {
                mask = 460_786_040;
            }
        }
        // Subtraction binds tighter than xor, so the result is `acc ^ (rotateLeft(...) - (...))`,
        // and inside the last group `1_843_144_162 + mask` is added before the xor with `mask`.
        return acc ^ Integer.rotateLeft(1_843_144_162, 12) - ((mask ^ 1_843_144_162 + mask) - (acc ^ acc));
    }

    public long hashLongs(long[] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE12A8;
        int acc = 921_572_008;
        // A null array gives zero iterations, and the result then comes only from the seed-derived
        // start state. Only the first 32 longs are read; longer arrays ignore the rest.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value into 32 bits by xoring its high and low halves. For example,
            // `0x0000000500000003L` gives `5 ^ 3 = 6`, so longs whose halves xor to the same value
            // fold alike.
            int fold = (int) (v ^ v >>> 32);
            // `mask` and `acc` carry over from the previous element, so the order of the longs
            // matters as well as their values.
            int t = mask + acc * mask;
            int u = t - fold;
            // Parsed as `(t >>> (acc & 31)) ^ u ^ ((t | t) ^ (t & 0x1EA))`. The shift distance
            // uses the previous `acc`, before this assignment replaces it.
            acc = t >>> (acc & 31) ^ u ^ ((t | t) ^ t & 0x1EA);
            // `x` evolves from its own previous value and the folded input, and is reused in the
            // branch test and in the `mask` update below.
            x = (x & 0x5A ^ (fold | x)) + (x >>> (x & 31));
            if ((acc ^ acc) != x) {
                t = t + (u - (t - seed)) - (acc - acc);
            } else {
                acc ^= (t | x) ^ t & 0x23E;
            }
            // Multiplication binds first, so this is `t ^ ((x + acc) * 605 + rotateRight(...))`.
            // This `mask` feeds the next element's `t`.
            mask = t ^ (x + acc) * 605 + Integer.rotateRight(acc, seed & 31);
        }
        // Packs two ints into a long: `((long) ((rotateLeft(acc, 5) - mask) ^ x)) << 32` fills the
        // high half, and `acc & 0xFFFFFFFFL` zero-extends `acc` into the low half, so a negative
        // `acc` does not smear sign bits over the high half.
        return (long) (Integer.rotateLeft(acc, 5) - mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int mixWithScrambler(int input) {
        // A new `IntHasher` is made on every call. Its `finalMix` result is the only place `input`
        // enters this method; all later steps work on that value and `seed`.
        int base = new IntHasher().finalMix(input);
        int acc = seed ^ base;
        int mask = Integer.bitCount(acc) ^ 0x36EE14E7;
        int x = seed;
        // The shift distance is `(921_572_583 - (...)) & 31`, because `-` binds tighter than `&`.
        // The distance therefore depends on `mask`, `x` and `acc`.
        int shifted = acc << (921_572_583 - ((mask + x) * 447 ^ ((acc | x) ^ acc & 0x146)) & 31);
        // `(shifted + x) & 3` is always 0 to 3, so one of the four numbered cases handles each
        // value.
        int mod = shifted + x & 3;
        int delta;
        switch (mod) {
            case 0:
                delta = ((mask | shifted) ^ mask & 0x22C) + Integer.rotateLeft(mask, x & 31);
                shifted -= delta;
                break;
            case 1:
                delta = shifted * mask ^ acc >>> (mask & 31);
                shifted -= delta;
                break;
            case 2:
                // Unlike the other cases, case 2 rewrites `acc` instead of `shifted`. That also
                // changes `sh` on the next line, since `sh` is read after the switch.
                acc = acc * mask - (base + shifted);
                break;
            case 3:
                shifted = acc << (x & 31);
                break;
            default:
                delta = shifted * mask;
                shifted -= delta;
        }
        // The rotation and shift amount comes from the post-switch `acc`, so it is 0 to 31.
        int sh = acc & 31;
        // The inner term parses as `(shifted >> sh) ^ (shifted - acc) ^ shifted`. The arithmetic
        // `>>` copies the sign bit, unlike the `rotateRight` just before it.
        return acc ^ mask ^ Integer.rotateRight(shifted, sh)
                ^ (acc ^ Integer.rotateLeft(shifted >> sh ^ shifted - acc ^ shifted, 9));
    }

    public long hashNestedInts(int[][] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE13AC;
        // At most 16 rows and 16 columns of each row are read, so no more than 256 ints are mixed.
        // A null outer array gives no rounds.
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            // Null rows are skipped without touching the state, so a null row and a missing row
            // hash the same way.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // `values[i][j]` is the same element as `row[j]`. Its low five bits choose the
                // rotation below, and the full value enters `w`.
                int v = values[i][j];
                for (int r = 2; r > 0; r--) {
                    int t = mask * 921_572_268 + Integer.rotateLeft(921_572_268, v & 31);
                    x = t ^ (921_572_268 + t) * 929;
                }
                // `u` depends only on the running `mask`, so each value's contribution depends on
                // every value mixed before it.
                int u = mask + mask * 921_572_268;
                int w = u + (v * u ^ (u ^ x));
                // `mask` chains from value to value; reordering two values generally changes the
                // result.
                mask = w + (seed + w);
                // The fixed xor runs after each value, including values that are zero.
                x ^= 0x36EE1;
            }
        }
        // The high half is `(rotateLeft(921_572_268, 17) - mask) ^ x`. The low 32 bits are the
        // zero-extended constant, so only the high half varies with the input and `seed`.
        return (long) (Integer.rotateLeft(921_572_268, 17) - mask ^ x) << 32 ^ 921_572_268 & 0xFFFFFFFFL;
    }

    public long hashLongsReversed(long[] values) {
        int x = seed;
        // `Integer.reverse` mirrors the bit order of the seed, so its low bits become high bits of
        // the starting `mask`.
        int mask = Integer.reverse(x) ^ 0x36EE1210;
        int acc = 921_571_856;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the capped range backwards. With 40 longs, `n` is 32 and elements 31 down to 0
            // are read; elements 32 to 39 are never seen.
            long v = values[n - 1 - i];
            // Same half-fold as in `hashLongs`: the high 32 bits are xored into the low 32.
            int fold = (int) (v ^ v >>> 32);
            for (int r = 2; r > 0; r--) {
                int t = acc - (Integer.highestOneBit(x) ^ x);
                // `r - 1` is 1 in the first round and 0 in the second, so the two rounds differ
                // even though they share `x`.
                acc = t - (t + t - (x ^ (r - 1)));
            }
            // `t` is fixed for both rounds below; only `mask` or `acc` change inside the loop.
            int t = Integer.rotateRight(mask, seed & 31) + x;
            for (int k = 2; k > 0; k--) {
                // Compares an arithmetic shift of `mask` with `t`. When the first round's
                // subtraction changes `mask`, the second round can take the other branch.
                if (mask >> (seed & 31) != t) {
                    // `fold` reaches the state only here, so an element whose rounds both take the
                    // `else` branch leaves no direct mark from its value.
                    mask -= seed ^ acc ^ ((t | fold) ^ t & 0x126);
                } else {
                    acc -= (seed + t) * 655 ^ ((mask | k) ^ mask & 0x2C1);
                }
            }
            // Precedence makes this `(acc ^ acc) ^ (mask >>> (acc & 31)) ^ t`.
            x = acc ^ acc ^ mask >>> (acc & 31) ^ t;
            acc += mask - mask + (acc + mask);
        }
        // Same packing as the other long hashes: the mixed word goes in the high half and `acc`,
        // zero-extended, in the low half.
        return (long) (Integer.rotateLeft(acc, 9) + mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public List<Long> generateLongs(int count) {
        // `count` is xored into the start state, so `generateLongs(3)` is generally not a prefix
        // of `generateLongs(5)`. Each count gives its own sequence.
        int x = seed ^ count;
        int mask = Integer.reverse(x) ^ 0x36EE141C;
        int acc = 921_572_380;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0 through 64. For example, -5 gives an empty list and 100 gives 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Three rounds with `j` = 3, 2, 1. Each `mask` update uses the `acc` just changed.
            for (int j = 3; j > 0; j--) {
                acc -= acc >>> (x & 31);
                mask ^= (acc + j) * 803;
            }
            // The shift repeats with period 32: element 33 uses the same shift amount, 1, as
            // element 1.
            int shift = i & 31;
            int pos = acc + ((acc ^ mask) - (mask >> shift));
            int sh2 = mask & 31;
            // `Integer.highestOneBit(seed)` keeps only the top set bit of `seed`, or 0 when `seed`
            // is 0.
            int t = pos - ((pos >>> sh2) - (Integer.highestOneBit(seed) ^ mask));
            acc = t ^ mask + t - Integer.rotateLeft(t, shift);
            mask -= mask << sh2 ^ mask * mask;
            // Each element packs the current `acc` into the low half, so consecutive outputs share
            // state through `acc` and `mask`.
            long val = (long) (Integer.rotateLeft(acc, 31) - mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE1187;
        int acc = 921_571_719;
        // Built as a `LinkedHashMap`, so the output order follows the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, not null.
        if (input == null) return out;
        // A null prefix is treated as the empty string, so the keys then start directly with the
        // original key.
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // `String.valueOf` turns a null key into the text "null", which is then hashed and
            // copied into the new key like any other.
            String k = String.valueOf(e.getKey());
            int fold = k.hashCode();
            // Four rounds with `r` = 4 down to 1. The threshold `r - 1` shrinks each round, so the
            // branch can change between rounds even when `x` does not.
            for (int r = 4; r > 0; r--) {
                if (((x | seed) ^ x & 0x14F) <= r - 1) {
                    x ^= mask << (acc & 31);
                } else {
                    mask -= (seed ^ x) - (mask + acc);
                }
            }
            int t = mask + ((acc ^ fold) - Integer.rotateLeft(acc, seed & 31)) - (x ^ fold);
            // Taken only when `acc + t` exactly equals `x`. Otherwise `x` is rebuilt from `t`,
            // which carries the key hash through `fold`.
            if (acc + t == x) {
                int rot = acc + Integer.rotateRight(x, x & 31);
                acc = rot + x * rot;
            } else {
                x = t - x + t * t;
            }
            int u = Integer.reverseBytes(x) ^ t;
            mask = t + (u ^ x + seed);
            int w = x ^ (Integer.rotateRight(x, seed & 31) ^ x << (mask & 31));
            // The final `x` uses `fold` again, so the key hash affects both `t` and the suffix
            // directly.
            x = w ^ (acc >>> (w & 31)) - (fold + mask);
            // The new key is prefix, then original key, then an unsigned hex suffix without
            // leading zeros. For example, prefix "p", key "id" and a mixed value of 255 give
            // "pidff"; a negative value gives eight hex digits.
            String outKey = s + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mask ^ x);
            // If two entries produce the same new key, the later `put` replaces the earlier value.
            // A null value is stored as the text "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] mixIntsToLongs(int[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE11D6;
        int acc = 921_571_798;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The output has one slot per element read, so a null input gives an empty array.
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // `x ^ (x ^ mask)` equals `mask`, so after these rounds `x` holds the current
                // `mask`.
                x ^= x ^ mask;
            }
            mask = mask - (mask - seed ^ (mask & 0x116 ^ (mask | seed)) + (x + x) * 565 + v) + acc;
            // Replaces `x` with a rotation of `acc`. The previous `x` reaches the state only
            // through the `mask` update above.
            x = Integer.rotateLeft(acc, seed & 31);
            // The selector is `((x | mask) ^ (x & 0x38A)) & 3`. Values 2 and 3 both take the
            // default branch.
            switch (((x | mask) ^ x & 0x38A) & 3) {
                case 0:
                    mask ^= v * mask;
                    break;
                case 1:
                    acc = v + x;
                    break;
                default:
                    mask = seed * x ^ x - seed;
                    break;
            }
            // `prev` is a running difference: each slot holds 0 minus the wrapped sum of every
            // packed value so far. Element `i` therefore depends on every element before it.
            prev -= (long) (Integer.rotateLeft(acc, 4) + mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    public String scrambleString(String input) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE112B;
        int acc = 921_571_627;
        String s = input == null ? "" : input;
        // Output length equals the input length, capped at 64. Null or empty input gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // `t` is rebuilt from `x` and the reversed `mask`, so the previous character reaches
            // it through both.
            int t = x + (Integer.reverse(mask) ^ x);
            int u = acc - (mask - acc + (t + t));
            int w = t ^ (Integer.reverseBytes(seed) ^ t);
            if ((w ^ w) != mask) {
                // The character enters `acc` here as its UTF-16 code value. The other branch
                // ignores `c` entirely.
                acc = u + c;
            } else {
                acc = u + ((mask << (seed & 31)) - (mask + seed));
            }
            // `mask` and `x` are recomputed from the new `acc`, so each output character depends
            // on every earlier input character.
            mask = seed + acc;
            x = w + (acc ^ mask);
            // Masking with 63 and adding 32 maps every output char into 32 through 95 (space to
            // underscore). For example, low bits 000001 give 33, '!'.
            sb.append((char) (((Integer.rotateLeft(acc, 30) + mask ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ seed;
        int mask = 0x36EE13FF ^ Integer.reverseBytes(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            // `current` is reset to `seed` for every byte. Only `x` and `mask` carry over between
            // bytes, and `acc` is rebuilt per byte.
            int current = seed;
            int t = mask * current;
            // The byte is sign-extended when added, so 0xFF contributes -1, not 255.
            int acc = x + (value + mask) * 577;
            // `(mask + t) * 505 & 3` selects one of the four cases; the multiply happens before
            // the `& 3`.
            switch ((mask + t) * 505 & 3) {
                case 0:
                    t -= Integer.highestOneBit(t) ^ mask;
                    break;
                case 1:
                    t += current + t;
                    break;
                case 2:
                    acc ^= (t + t) * 963;
                    break;
                case 3:
                    // Only case 3 changes `mask`, which then carries into the next byte's `t` and
                    // `acc`.
                    mask ^= (Integer.lowestOneBit(t) ^ acc) + ((mask | mask) ^ mask & 0x2A2);
                    break;
                default:
                    t = mask * acc;
            }
            // `x` carries into the next byte, chaining each output byte to all earlier ones.
            x = acc - (mask + acc ^ acc << (t & 31));
            // The narrowing cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(t, 15) ^ x ^ mask);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE11AD;
        int acc = 921_571_757;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds, each shifting `x` left by the low five bits of the value, so values
            // equal modulo 32 shift alike here.
            for (int r = 0; r < 4; r++) {
                x -= x << (v & 31);
                mask -= x * mask;
            }
            int a = (mask | acc) ^ mask & 0x266;
            int b = acc ^ (acc ^ v);
            x = a + (b & 0x24D ^ (b | mask) ^ a >>> (seed & 31));
            acc = x * mask + Integer.rotateRight(mask, x & 31);
            // Clearing the sign bit keeps `%` non-negative, giving buckets 0 to 4. For example, an
            // all-ones word becomes 2147483647, and `% 5` gives 2.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ x ^ mask) & 0x7FFFFFFF) % 5;
            // Bucket lists are created on first use, so only buckets that receive a value appear,
            // ordered by first appearance.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores `v ^ mask` using this element's final `mask`, not the raw input value.
            list.add(v ^ mask);
        }
        return out;
    }

    public byte[] scrambleBytesWithKey(byte[] input, int key) {
        int x = key ^ seed;
        int mask = Integer.reverse(x) ^ 0x36EE11E8;
        int acc = 921_571_816;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // `x` starts from `key ^ seed`, so the same bytes under different keys diverge from
            // the first byte.
            x -= Integer.rotateLeft(x, mask & 31) ^ (Integer.lowestOneBit(mask) ^ acc);
            // `x - mask > 14` is a signed comparison on the wrapped difference, so overflow can
            // flip which expression is chosen.
            acc = (x - mask > 14 ? Integer.reverseBytes(mask) ^ mask ^ seed * x
                    : (acc & 0x145 ^ (seed | acc)) + (Integer.reverseBytes(mask) ^ x)) + (seed + x);
            // The byte is sign-extended into `(v | x) ^ (x & 0x170)`, which is the only place the
            // input byte enters.
            int t = (mask ^ Integer.bitCount(acc)) + (((acc | acc) ^ acc & 0xF7) + ((v | x) ^ x & 0x170));
            mask = t + (((x | t) ^ x & 0xCD) - acc * acc);
            // Evaluated as `(rotateLeft(acc, 6) + mask) ^ x`, then narrowed to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mask ^ x);
        }
        return out;
    }

    public int mixTwoInts(int x, int y) {
        // `x` and `y` enter `h` symmetrically, but later steps read `x` alone (`bitCount(x)`, `x &
        // 31`), so swapping the arguments can change the result.
        int h = y ^ x ^ seed;
        int mask = Integer.reverseBytes(h) ^ 0x36EE13DA;
        int acc;
        // The branch depends on `bitCount(x)`, at most 32, xored into `mask`, compared as signed
        // ints.
        if ((Integer.bitCount(x) ^ mask) <= mask) {
            acc = h + ((h >> (mask & 31)) + (h << (seed & 31)));
            mask += (acc + acc) * 979;
        } else {
            acc = h - ((h | 0x36EE13DA) ^ h & 0x147);
        }
        int mix = mask ^ ((mask | 0x36EE13DA) ^ mask & 0x2E);
        int base = Integer.lowestOneBit(seed) ^ 0x36EE13DA;
        // Shifts the constant right by 0 to 31 bits with zero fill, so a larger `x & 31` leaves
        // fewer significant bits.
        int shifted = 921_572_314 >>> (x & 31);
        int t = mix ^ base - shifted;
        int u = t + (t >> 26 ^ (seed + t) * 371);
        // Parsed as `(rotateLeft(921_572_314, 22) + u) ^ (acc - shifted)`.
        return Integer.rotateLeft(921_572_314, 22) + u ^ acc - shifted;
    }

    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int mask = 0x36EE1241 ^ Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int fold = k.hashCode();
            // `t` is computed once per entry, before the rounds, and the loop does not change it.
            int t = x + mask;
            for (int r = 2; r > 0; r--) {
                // `(x + x) * 901` can overflow and turn negative, so this comparison depends on
                // the wrapped product, not the mathematical one.
                if ((x + x) * 901 <= x) {
                    mask = (mask ^ Integer.reverseBytes(mask)) + (t - t);
                } else {
                    x += Integer.reverseBytes(t) ^ mask;
                }
            }
            // The key hash enters here through `(fold | x) ^ (x & 0x310)`.
            int v = (t << (x & 31)) + ((fold | x) ^ x & 0x310);
            // `mask` carries into the next entry, so the suffix for one key depends on the keys
            // iterated before it.
            mask += Integer.rotateRight(v, mask & 31);
            // The suffix is `(rotateLeft(v, 11) - mask) ^ x` in unsigned hex. Duplicate results
            // overwrite earlier entries at the `put` below.
            String outKey = s + k + Integer.toHexString(Integer.rotateLeft(v, 11) - mask ^ x);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashStringChars(String input, int key) {
        int x = key ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1420;
        int acc = 921_572_384;
        String s = input == null ? "" : input;
        // Only the first 64 characters are considered, and they are consumed from the 64th back to
        // the first.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // `x` is rebuilt each character from `acc` and `mask`, so the previous `x` survives
            // only through those two.
            x = Integer.rotateLeft(acc, seed & 31) ^ ((mask | acc) ^ mask & 0x131);
            for (int r = 2; r > 0; r--) {
                acc -= x + x;
                // Each round multiplies `x` by the `acc` just reduced, so the two rounds produce
                // different values.
                x += x * acc;
            }
            // The character enters the state only as the shift distance `c & 31`; for example, 'a'
            // (97) shifts `acc` right by 1.
            mask = mask ^ Integer.lowestOneBit(acc) ^ acc >> (c & 31);
            acc += x ^ x;
        }
        // With empty input the loop does not run, and the result depends only on `key` and `seed`.
        return Integer.rotateLeft(acc, 16) ^ x ^ mask;
    }

    public Map<String, Integer> countStrings(String[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1269;
        int acc = 921_571_945;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry hashes as 0 and is counted under the empty trimmed string.
            int hash = s == null ? 0 : s.hashCode();
            int t = acc - x ^ Integer.rotateLeft(x, mask & 31) - (x >> (x & 31));
            int u = x ^ (Integer.bitCount(hash) ^ mask);
            acc = t + (seed + u);
            for (int r = 0; r < 3; r++) {
                u = (Integer.reverse(hash) ^ mask) - (mask + mask);
                acc ^= r;
            }
            // `hash` is folded in twice: once through `u` and once directly, multiplied after
            // adding.
            x = (u + hash) * 623 - (Integer.reverseBytes(acc) ^ mask);
            for (int r = 4; r > 0; r--) {
                x ^= acc ^ acc;
                acc ^= mask + acc;
            }
            // Trimming makes " a" and "a" share a base, though their suffixes can still differ
            // because the mixing state differs per position.
            String orig = s == null ? "" : s.trim();
            // The suffix is a value from 0 to 31 in hex, one or two characters. For example,
            // trimmed "x" with value 31 gives the key "x1f".
            String key = orig + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ x ^ mask) & 31);
            Integer prev = counts.get(key);
            // Increments the count for this key, starting from 1 the first time the key appears.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.bitCount(x);
        int acc = 921_572_368 + (x ^ 0x36EE1410);
        // The shift amount comes only from `a`, so the argument order matters even though `x`
        // mixes `a` and `b` symmetrically.
        int shift = a & 31;
        int v = x << shift;
        // Four rounds. `v` grows by twice `acc` before `acc` is advanced in each round.
        for (int i = 4; i > 0; i--) {
            v += acc + acc;
            acc += Integer.rotateRight(x, seed & 31) ^ seed + acc;
        }
        // The test is `((x | acc) ^ (x & 0x24A)) <= acc`, a signed comparison.
        if (((x | acc) ^ x & 0x24A) <= acc) {
            x -= ((acc | a) ^ acc & 0xAB) + (v + a) * 829;
            acc += a ^ acc;
        } else {
            v += x - a;
        }
        // Parsed as `(x >>> shift) ^ x ^ (rotateLeft(acc, 21) - v)`.
        return x >>> shift ^ x ^ Integer.rotateLeft(acc, 21) - v;
    }

    public int mixSingleInt(int a) {
        int x = seed ^ a;
        Integer.bitCount(x);
        // `a` enters twice: through `x` and multiplied by the constant.
        int t = x + (921_572_535 * a - ((seed | 0x36EE14B7) ^ 0x10));
        int acc = 921_572_535 * t;
        int mask = (acc | acc) ^ acc & 0x14B;
        int u = t ^ Integer.rotateLeft(acc, acc & 31);
        // Parsed as `(u << (u & 31)) & 3`. Any shift of 2 or more clears the low two bits, giving
        // case 0. For example, `u` = 5 shifts by 5, and 160 & 3 = 0.
        switch (u << (u & 31) & 3) {
            case 0:
                acc += a ^ mask;
                break;
            case 1:
                u -= u * acc;
                break;
            case 2:
                u += Integer.rotateLeft(u, mask & 31) + (a + mask) * 949;
                break;
            default:
                acc -= Integer.rotateLeft(acc, a & 31) + (u >> (mask & 31));
                break;
        }
        // Parsed as `(rotateLeft(acc, 23) - mask) ^ u`, using whichever of `acc` or `u` the switch
        // changed.
        return Integer.rotateLeft(acc, 23) - mask ^ u;
    }

    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1222;
        int acc = 921_571_874;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry hashes as 0 and is counted under the empty key base.
            int h = values[i] == null ? 0 : values[i].hashCode();
            // `mask` grows from its own rotation and from `x`, before the input hash is used.
            mask += Integer.rotateLeft(mask, mask & 31) - Integer.rotateRight(x, seed & 31);
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                mask -= Integer.rotateRight(acc, x & 31);
            }
            Integer.reverseBytes(h);
            // The hash enters `acc` here and `x` on the next line, which feed the suffix.
            acc = (x ^ h) - ((x | mask) ^ mask & 0x311);
            x = (mask >>> (seed & 31)) + (Integer.reverse(h) ^ mask);
            String trimmed = values[i] == null ? "" : values[i].trim();
            // The suffix value is 0 to 31 because only the low five bits survive the mask.
            int val = (Integer.rotateLeft(acc, 21) ^ x ^ mask) & 31;
            String key = trimmed + Integer.toHexString(val);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public Map<String, Integer> tallyStrings(String[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1339;
        int acc = 921_572_153;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int current = seed;
            // `(acc - current) & 3` chooses among the four cases, because `-` binds tighter than
            // `&`.
            int idx = acc - current & 3;
            switch (idx) {
                case 0:
                    // Case 0 leaves `mask` equal to `Integer.bitCount(x)`, a value from 0 to 32,
                    // since the old `mask` cancels out of the xor.
                    mask ^= Integer.bitCount(x) ^ mask;
                    break;
                case 1:
                    x -= (mask + mask) * 687;
                    break;
                case 2:
                    mask += acc ^ acc;
                    break;
                case 3:
                    mask ^= Integer.rotateRight(x, current & 31) ^ ((x | hash) ^ x & 0x84);
                    break;
                default:
                    // Unreachable for values masked with `& 3`; the four numbered cases cover 0 to
                    // 3.
                    acc ^= x + hash;
                    break;
            }
            for (int r = 3; r > 0; r--) {
                // `acc - mask == acc` holds exactly when `mask` is 0.
                if (acc - mask == acc) {
                    mask += mask * x;
                } else {
                    x = (acc + mask) * 821;
                }
            }
            // The arithmetic shift copies the sign of `acc` into the high bits.
            x = acc + acc + (acc >> (mask & 31));
            // The string hash enters the state here, after the switch and the rounds.
            mask = Integer.rotateLeft(acc, x & 31) - (hash ^ x);
            String trimmed = values[i] == null ? "" : values[i].trim();
            int val = (Integer.rotateLeft(acc, 4) ^ x ^ mask) & 31;
            String key = trimmed + Integer.toHexString(val);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    public int findMatchingIndex(int[] values, int target) {
        // `target` seeds the start state as well as being the value compared against, so a
        // different target changes every intermediate value.
        int x = seed ^ target;
        int mask = Integer.reverse(x) ^ 0x36EE1457;
        int acc = 921_572_439;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 1; r > 0; r--) {
                // The test `acc * mask != mask` uses wrapped multiplication.
                if (acc * mask != mask) {
                    acc += x - mask - (acc ^ mask);
                } else {
                    x -= Integer.rotateRight(mask, seed & 31) - (Integer.bitCount(mask) ^ x);
                }
            }
            int shift = x & 31;
            // `v` enters only here, multiplied after adding to `acc`.
            int t = acc + ((v + acc) * 963 ^ acc >>> shift);
            acc = t - (x * seed + ((seed | t) ^ t & 0x292));
            int u = x ^ Integer.rotateRight(x, shift);
            for (int r = 0; r < 2; r++) {
                u = seed + mask - (u ^ mask);
            }
            mask += u ^ mask;
            x = (seed | acc) ^ acc & 0x4B;
            // Later matches overwrite earlier ones, so the last matching index is returned. For
            // example, matches at 2 and 7 give 7; no match leaves -1.
            if ((Integer.rotateLeft(acc, 3) ^ x ^ mask) == target) result = i;
        }
        return result;
    }

    public Map<String, Integer> countHashedStrings(String[] values) {
        int mask = Integer.bitCount(seed) ^ 0x36EE1416;
        int acc = 921_572_374;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            int current = seed;
            // `acc1` depends only on `acc` and `seed`, not on the current string.
            int acc1 = (acc + current) * 515 + (acc >> (current & 31));
            int t = mask + (acc ^ h ^ acc1 + acc);
            int acc2 = acc1 - (acc ^ acc);
            for (int s = 0; s < 4; s++) {
                // `t` does not change inside this loop, so all four rounds take the same branch.
                // The branch outcome depends only on the overflowing product of `t + t`.
                if ((t + t) * 359 > 17) {
                    acc2 = Integer.rotateLeft(t, acc & 31) + acc2 * t;
                } else {
                    acc ^= Integer.reverseBytes(s) ^ acc2;
                }
            }
            int acc3 = (seed + t) * 863 ^ t * acc ^ acc2;
            // `(t ^ t) == acc3` is true exactly when `acc3` is 0.
            if ((t ^ t) == acc3) {
                int top = h & 31;
                acc3 += (acc + t) * 559 - (acc3 >> top);
                mask = t + ((Integer.bitCount(acc) ^ acc) - Integer.rotateRight(acc3, top));
            } else {
                // The usual path: `mask` becomes `t + h + t`, so the next string's `t` depends on
                // this string's hash.
                mask = t + (h + t);
            }
            // The key is the trimmed string (or "" for null) plus a 0 to 31 suffix in hex.
            String key = (values[i] == null ? "" : values[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 15) + mask ^ acc3) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public List<String> splitScrambledString(String input) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE139F;
        int acc = 921_572_255;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // The selector mixes the current char into `x` before choosing a case, so each
            // character can steer which state word changes.
            switch (((x | c) ^ x & 0x227) & 3) {
                case 0:
                    x = (x >> (mask & 31)) + seed * x;
                    break;
                case 1:
                    t = (acc + acc) * 501;
                    acc ^= t;
                    break;
                case 2:
                    t = mask ^ c;
                    acc ^= t;
                    break;
                case 3:
                    mask -= (acc + mask) * 783;
                    break;
                default:
                    mask = Integer.highestOneBit(x) ^ x;
                    break;
            }
            Integer.highestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                mask -= acc - seed ^ mask + seed;
            }
            // The character is xored into `x` after the switch, so it affects the split test on
            // this same step.
            x ^= c;
            int u = acc + (x + x) * 779;
            acc = u ^ seed + u;
            // The char is appended before the split test, so a boundary char ends its chunk rather
            // than starting the next one.
            sb.append(c);
            // A zero in the low two bits closes the current chunk.
            int mix = (Integer.rotateLeft(acc, 23) ^ x ^ mask) & 3;
            if (mix == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk. Concatenating all parts gives back the first 64
        // characters, and no part is empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public String scrambleText(String input) {
        int x = seed;
        Integer.bitCount(x);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 921_571_634;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + x;
            int rounds = 2;
            int mask;
            // Runs twice, with `rounds` = 2 then 1, so `mask` ends as `(acc | 1) ^ (acc & 0x149)`.
            do {
                mask = (acc | rounds) ^ acc & 0x149;
            } while (--rounds > 0);
            // The char enters `x` through `(c + x) * 821`; `t` already holds the previous `acc +
            // x`.
            x -= t + (c + x) * 821;
            int u = acc - Integer.rotateLeft(x, mask & 31);
            acc = u - (u << (seed & 31));
            // Maps the mixed word into chars 32 through 95 by keeping six bits and adding 32.
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ x ^ mask) & 63) + 32));
        }
        return out.toString();
    }

    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE142F;
        int acc = 921_572_399;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shifting `acc` by `x & 31` means the previous state selects how much of `acc`
            // survives.
            int t = x - (acc << (x & 31));
            int u = t & 0x3CB ^ (seed | t) ^ (mask ^ t);
            for (int r = 2; r > 0; r--) {
                // `u * u` wraps on overflow; the square feeds the next `u`.
                int sq = u * u;
                u = (Integer.reverse(u) ^ mask) + sq;
                acc += (acc >> (u & 31)) - acc * acc;
            }
            x = u + (mask - mask);
            // `prev` is a running wrapped sum, so each slot holds the total of all packed values
            // up to and including that element.
            prev += (long) (Integer.rotateLeft(acc, 7) + mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE13E5;
        int acc = 921_572_325;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used. For example, 1.0 has bits
            // `0x3FF0000000000000`, so `v` is 0, as it is for any double whose low 32 bits are
            // zero.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = mask - ((mask | acc) ^ mask & 0x27C ^ (x + v) * 583);
            for (int r = 0; r < 4; r++) {
                // `acc - acc == acc` is true exactly when `acc` is 0.
                if (acc - acc == acc) {
                    t = Integer.rotateRight(x, t & 31) + ((acc | v) ^ acc & 0x83);
                } else {
                    acc -= seed * t;
                }
            }
            mask = (t ^ v ^ acc - acc) + acc * x;
            acc = mask >> (acc & 31);
            x += x - x + ((x | acc) ^ x & 0x197);
            // `factor` lies between 1.0 and 128.0, because seven bits are kept and 1 is added.
            double factor = ((Integer.rotateLeft(acc, 29) + mask ^ x) & 0x7F) + 1.0;
            // The divisor is at least 1, so the division never divides by zero. A positive factor
            // and divisor keep the input's sign, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * factor / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    public String[] splitStringReversed(String input) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE1391;
        int acc = 921_572_241;
        String s = input == null ? "" : input;
        // Reads up to 64 characters from the end backwards, so each part holds reversed text.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ ((acc | seed) ^ acc & 0x349);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                // The same `t + mask` is xored into `x` four times, so the rounds cancel in pairs.
                x ^= t + mask;
            }
            acc = t - (t << (seed & 31));
            int u = x - (acc + x + mask * mask);
            x = u ^ u + u;
            sb.append(c);
            int mixed = Integer.rotateLeft(acc, 30) + mask ^ x;
            // A clear bit 1 in the mixed word ends the current part after this char.
            if ((mixed & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Joining the parts gives the first 64 characters in reverse order, and every part is
        // non-empty.
        return parts.toArray(new String[parts.size()]);
    }

    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int mask = 0x36EE128B ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Holds derived values, not copies of the input. Each slot is computed from the element
        // and the running state, then the whole array is sorted.
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = mask & 31;
            int t = x >>> shift ^ Integer.rotateLeft(mask, seed & 31);
            x ^= (seed + mask) * 987;
            int twice = x + x;
            int u = t + (t - v + twice);
            // Case 0 and case 1 update state; values 2 and 3 replace `u` with a rotation of `x`,
            // dropping the input's contribution for that element.
            switch (Integer.rotateRight(x, x & 31) & 3) {
                case 0:
                    x ^= (mask + x) * 385 ^ x >>> (v & 31);
                    break;
                case 1:
                    mask -= twice * 753;
                    break;
                default:
                    u = Integer.rotateRight(x, shift);
                    break;
            }
            // Parsed as `(rotateLeft(u, 26) - mask) ^ x`.
            sorted[i] = Integer.rotateLeft(u, 26) - mask ^ x;
        }
        // Insertion sort. The strict comparison stops at equal values, so equal entries keep their
        // order. For example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            // With `descending`, smaller entries are shifted right instead, giving largest first.
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1347;
        int acc = 921_572_167;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A new three-slot array per element holds the rotation amounts for the rounds below.
            int[] ops = new int[3];
            // Elements are consumed from index `n - 1` down to 0, so the buckets fill in reverse
            // input order.
            int v = values[n - 1 - i];
            int shift = v & 31;
            int t = acc - (x << shift);
            x += (x + t) * 855 - t * mask;
            int u = mask + (mask >> shift ^ (t ^ mask));
            ops[0] = t ^ u;
            ops[1] = u ^ u;
            ops[2] = (seed | x) ^ x & 0xD1;
            for (int r = 0; r < ops.length; r++) {
                int rot = Integer.rotateLeft(x, ops[r] & 31);
                x = (x & 0xED ^ (seed | x)) + rot;
            }
            mask = u + (Integer.rotateLeft(x, x & 31) - (x + u));
            acc = (x + x) * 385 ^ x - seed;
            // Sixteen buckets, 0 to 15. Clearing the sign bit keeps `%` non-negative.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ x ^ mask) & 0x7FFFFFFF) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // As in `bucketIntsByHash`, the stored value is `v ^ mask` with this element's final
            // `mask`.
            list.add(v ^ mask);
        }
        return buckets;
    }

    public int combineInts(int a, int b) {
        // `a` and `b` appear only as `a ^ b`, so `combineInts(a, b)` equals `combineInts(b, a)`,
        // and xoring both with the same value leaves the result unchanged.
        int x = a ^ b ^ seed;
        int mask = 0x36EE122A ^ Integer.reverseBytes(x);
        // `acc` is the constant minus `mask`, so it depends on the inputs only through
        // `reverseBytes(x)`.
        int acc = 1_843_143_764 - mask;
        int t = mask - (x >>> (x & 31));
        int u = t + (acc + t ^ ((acc | x) ^ acc & 0xEC));
        Integer.rotateLeft(u, u & 31);
        for (int r = 0; r < 4; r++) {
            x ^= u - x;
        }
        int w = acc - acc * acc;
        for (int i = 0; i < 3; i++) {
            x = Integer.reverse(u) ^ u;
            w = w ^ seed ^ u + seed;
        }
        // Parsed as `x ^ (rotateLeft(w, 11) - u)`.
        return x ^ Integer.rotateLeft(w, 11) - u;
    }

    public String[] splitStringChunks(String input) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE14B4;
        int acc = 921_572_532;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards from the 64th character, like `splitStringReversed`, so the parts
            // hold reversed text.
            char c = s.charAt(n - 1 - i);
            // The low five bits of the char set the rotation used to pick the case.
            int sh = c & 31;
            int t = Integer.rotateRight(x, sh);
            switch (t & 3) {
                case 0:
                    acc ^= acc ^ x;
                    break;
                case 1:
                    mask = (x + x) * 173;
                    break;
                case 2:
                    x -= Integer.rotateRight(acc, x & 31);
                    break;
                case 3:
                    acc -= Integer.highestOneBit(mask) ^ x ^ mask + x;
                    break;
                default:
                    mask = Integer.rotateRight(x, sh) + (seed + acc) * 743;
                    break;
            }
            int xShift = x & 31;
            acc -= mask >> xShift;
            mask -= acc + c - (mask + c) * 65;
            x += Integer.rotateRight(acc, xShift) ^ (Integer.bitCount(acc) ^ x);
            for (int r = 3; r > 0; r--) {
                if (Integer.rotateRight(mask, acc & 31) == mask) {
                    mask -= mask ^ mask;
                } else {
                    mask += x;
                }
            }
            sb.append(c);
            // Tests bit 2, whose value is 4: a clear bit closes the current part after this char.
            int mix = (Integer.rotateLeft(acc, 23) + mask ^ x) & 4;
            if (mix == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public String scrambleStringMixed(String input) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE14D0;
        int acc = 921_572_560;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // `t` mixes `seed * x` with a multiple of `mask + x`, all wrapping.
            int t = mask + (seed * x - (mask + x) * 385);
            int u = t - Integer.rotateRight(x, t & 31);
            // The char enters `x` through `(ch | x) ^ (x & 0x338)`.
            x -= u - acc - ((ch | x) ^ x & 0x338);
            acc -= acc ^ u;
            mask = u - (acc + acc);
            // Three rounds with `r` = 3, 2, 1. Each round folds `mask ^ r` into `x`.
            for (int r = 3; r > 0; r--) {
                int w = x ^ x - acc;
                x = w - (seed + w + (mask ^ r));
            }
            // Six bits plus 32 gives output chars 32 to 95.
            int mixed = (Integer.rotateLeft(acc, 30) ^ x ^ mask) & 63;
            mixed += 32;
            out.append((char) mixed);
        }
        return out.toString();
    }

    public int findMatchingIndexShifted(int[] values, int target) {
        int x = seed ^ target;
        int mask = 0x36EE14DD ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // `x` starts from `seed ^ target`, so the target shapes the state as well as the
            // comparison.
            int t = (mask << (x & 31)) - (x >> (mask & 31));
            int u = (seed | t) ^ t & 0xB7;
            int sh = v & 31;
            // Parsed as `(u + (t >> sh)) ^ rotateRight(t, sh)`, where `sh` comes from the element.
            mask = u + (t >> sh) ^ Integer.rotateRight(t, sh);
            int acc = x ^ (t << (seed & 31)) + (seed + mask) * 337;
            for (int r = 2; r > 0; r--) {
                // `(t ^ t) > mask` is true exactly when `mask` is negative.
                if ((t ^ t) > mask) {
                    acc = (mask ^ acc) + (acc ^ Integer.reverseBytes(t));
                } else {
                    mask = Integer.reverse(mask) ^ t;
                }
            }
            for (int r = 4; r > 0; r--) {
                t = (acc >> (t & 31)) - (t & 0x3BB ^ (t | mask));
                acc -= mask * mask;
            }
            x = (mask + t) * 727;
            // As in `findMatchingIndex`, the last matching index wins and -1 means none matched.
            if ((Integer.rotateLeft(t, 19) - mask ^ x) == target) result = i;
        }
        return result;
    }

    public int findMatchingIndexRotated(int[] values, int target) {
        int x = seed ^ target;
        int mask = Integer.bitCount(x) ^ 0x36EE12F9;
        int acc = 921_572_089;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 1; r > 0; r--) {
                // True when `bitCount(acc)` is 0, that is when `acc` is 0.
                if ((Integer.bitCount(acc) ^ mask) == mask) {
                    mask ^= acc - acc;
                } else {
                    mask -= mask >> (x & 31);
                }
            }
            int shifter = Integer.rotateRight(x, seed & 31);
            // `mask` is overwritten from `x` and `seed` each element, replacing the value from the
            // loop above.
            mask = shifter >> (seed & 31);
            acc = ((seed | x) ^ x & 0x36B) - (acc & 0x1A1 ^ (acc | x));
            int val = Integer.rotateLeft(acc, 28) ^ x ^ mask;
            // The last matching index wins; with no match the result stays -1.
            if (val == target) result = i;
        }
        return result;
    }

    public Map<String, Integer> countStringsRotated(String[] values) {
        int x = seed;
        int mask = 0x36EE126D ^ Integer.reverseBytes(x);
        int acc = 921_571_949;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            // Parsed as `x ^ (mask >>> (mask & 31))`.
            int t = x ^ mask >>> (mask & 31);
            acc ^= (t ^ seed) + (mask >> (t & 31));
            int u;
            // A signed comparison between `mask` and its rotation picks which `u` is used.
            if (Integer.rotateLeft(mask, seed & 31) < mask) {
                u = t - (Integer.lowestOneBit(seed) ^ acc);
                mask -= (mask | u) ^ mask & 0x307;
            } else {
                u = Integer.rotateLeft(mask, seed & 31);
            }
            x = u + (mask + mask - (Integer.reverse(mask) ^ mask));
            // Null entries count under "" plus the suffix; other strings are trimmed first.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 11) + mask ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public int[] selectionSortInts(int[] values, boolean descending) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1259;
        int acc = 921_571_929;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mask + acc * mask;
            int u = acc ^ t;
            int w = t - (u + u);
            for (int r = 3; r > 0; r--) {
                acc -= x * w ^ (acc + x) * 867;
                x = acc - r;
            }
            // The element enters `x` here, after the rounds above set `x` from `acc`.
            x = (x + v) * 315;
            acc -= Integer.rotateRight(x, v & 31);
            Integer.bitCount(acc);
            Integer.rotateRight(x, w & 31);
            for (int r = 0; r < 4; r++) {
                x += (w | w) ^ w & 0x26C;
            }
            mask = w - (acc - acc);
            // Parsed as `(rotateLeft(acc, 4) - mask) ^ x`.
            out[i] = Integer.rotateLeft(acc, 4) - mask ^ x;
        }
        // Selection sort: each pass finds the smallest (or largest when `descending`) of the rest
        // and swaps it into place. For example, descending [1, 3, 2] becomes [3, 1, 2] and then
        // [3, 2, 1].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public String scrambleStringForward(String input) {
        int x = seed;
        int mask = 0x36EE1261 ^ Integer.reverseBytes(x);
        int acc = 921_571_937;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mask - Integer.rotateRight(acc, seed & 31);
            x += x - t;
            int u = t + (Integer.reverseBytes(acc) ^ x ^ (acc ^ t));
            // `(x + seed) & 3` picks one of three paths: 0 updates `acc`, 1 xors `seed + x` into
            // `u`, and 2 or 3 xor `reverseBytes(x) ^ acc` into `u`.
            int selector = x + seed & 3;
            if (selector != 0) {
                u ^= selector != 1 ? Integer.reverseBytes(x) ^ acc : seed + x;
            } else {
                // The char is widened to int before `reverseBytes`, so its 16 bits move into the
                // top two bytes.
                acc -= (Integer.reverseBytes(c) ^ u) - (Integer.lowestOneBit(acc) ^ x);
            }
            // The char also sets the shift distance, `c & 31`, applied to `x` here.
            mask = u ^ (x << (c & 31)) + (acc + u);
            // Six bits, shifted by 32 when appended, give output chars 32 through 95.
            int idx = (Integer.rotateLeft(acc, 3) - mask ^ x) & 63;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    public long[] accumulateIntsLongs(int[] values) {
        int x = seed;
        int mask = Integer.bitCount(x) ^ 0x36EE14C5;
        int acc = 921_572_549;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ acc >> (acc & 31);
            int t1 = mask ^ Integer.rotateRight(x, mask & 31);
            // `(x ^ x) > t` is true exactly when `t` is negative.
            if ((x ^ x) > t) {
                t = t ^ t1 ^ t1 + x;
                x += (t1 | t) ^ t1 & 0x311 ^ Integer.rotateRight(t1, x & 31);
            } else {
                x ^= seed + t;
            }
            int shifted = t << (t1 & 31);
            mask = t1 ^ t1 * t1 - (x - seed);
            // The element enters only here, subtracted from the shifted word.
            acc = shifted - v;
            // `prev` is a running xor, so each slot is the xor of all packed values up to that
            // element.
            prev ^= (long) (Integer.rotateLeft(acc, 14) - mask ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    public Map<String, Integer> countStringsMixed(String[] values) {
        int mask = Integer.reverse(seed) ^ 0x36EE12E9;
        int acc = 921_572_073;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            // `t` is twice `acc`; the next line uses it only in a self-xor.
            int t = acc + acc;
            int u = acc ^ (t ^ t);
            // Adding the lowest set bit moves `mask` to a higher multiple of that bit; a zero
            // `mask` stays zero.
            mask += Integer.lowestOneBit(mask);
            Integer.reverse(0);
            Integer.bitCount(h);
            // Here `s` is a local int accumulator, not a string. It restarts at 0 for each
            // element.
            int s = 0;
            for (int k = 0; k < 4; k++) {
                s = s * s ^ u + mask;
            }
            // The hash enters only through `(h | u) ^ (u & 0x25)`.
            acc = u + ((h | u) ^ u & 0x25);
            String key = (values[i] == null ? "" : values[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 25) + mask ^ s) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public int hashStringWithSeed(String input, int key) {
        int x = key ^ seed;
        int mask = Integer.bitCount(x) ^ 0x36EE11C6;
        int acc = 921_571_782;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The char is subtracted from `mask`.
            int t = mask - (acc - acc) - c;
            mask = Integer.bitCount(acc) ^ acc;
            // `highestOneBit(c)` keeps only the top set bit of the char code; xored with `t`, its
            // low two bits pick the case.
            switch ((Integer.highestOneBit(c) ^ t) & 3) {
                case 0:
                    mask = t << (mask & 31) ^ mask;
                    break;
                case 1:
                    acc += acc + acc;
                    break;
                case 2:
                    acc ^= c * acc;
                    break;
                default:
                    t = (t + acc) * 805;
                    break;
            }
            // Parsed as `acc - ((t << (mask & 31)) + (acc + mask) * 453)`.
            acc -= (t << (mask & 31)) + (acc + mask) * 453;
            x = ((seed + mask) * 443 ^ (Integer.highestOneBit(mask) ^ mask)) + t;
        }
        return Integer.rotateLeft(acc, 23) ^ x ^ mask;
    }

    public Map<String, Integer> countStringsFolded(String[] values) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE132E;
        int acc = 921_572_142;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            int t = x - (seed + acc) * 827;
            int u = t ^ Integer.rotateLeft(t, acc & 31);
            // Subtraction and addition bind before xor, so this is `acc ^ (mask - mask + (acc -
            // h)) ^ ((seed + mask) * 943 - (mask ^ h))`.
            acc = acc ^ mask - mask + (acc - h) ^ (seed + mask) * 943 - (mask ^ h);
            for (int r = 3; r > 0; r--) {
                // Three rounds. Each picks between the two terms with a signed comparison of `mask
                // * acc` against `u`.
                acc ^= mask * acc <= u ? Integer.highestOneBit(seed) ^ mask ^ (acc ^ acc)
                        : Integer.rotateRight(u, mask & 31);
            }
            // `x` is rebuilt from `mask` and the hash for the next element and for the suffix.
            x = (mask << (u & 31)) + (h + mask) * 469;
            String key = (values[i] == null ? "" : values[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 19) + mask ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public int[] selectionSortMixed(int[] values, boolean descending) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1262;
        int acc = 921_571_938;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mask * x;
            for (int r = 0; r < 3; r++) {
                // Three rounds; each subtracts a term built from the lowest set bit of `acc` and a
                // shift of `acc`.
                acc -= (Integer.lowestOneBit(acc) ^ x) + (acc >>> (t & 31));
            }
            mask = t - (Integer.rotateRight(acc, x & 31) - (acc + t) * 151);
            x ^= (seed + mask) * 201;
            for (int r = 3; r > 0; r--) {
                // `x ^ lowestOneBit(acc) ^ x` leaves `x` equal to the lowest set bit of `acc`.
                x ^= Integer.lowestOneBit(acc) ^ x;
                acc -= (mask | x) ^ mask & 0x36C;
            }
            acc += acc * acc ^ mask >> (acc & 31);
            out[i] = Integer.rotateLeft(acc, 30) ^ x ^ mask;
        }
        // Same selection sort as `selectionSortInts`, over the derived values in `out`.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public byte[] scrambleBytesMasked(byte[] input, int key) {
        int x = key ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE14B2;
        int acc = 921_572_530;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            int t = mask - (mask - mask);
            int u = t + (x ^ t) ^ acc * x;
            x += acc << (acc & 31) ^ x * seed;
            mask = u - ((acc + u) * 905 + u * acc) + (x + acc) + (Integer.reverseBytes(seed) ^ acc);
            // `(x + seed) & 3` chooses the case; `x` was just advanced, so the choice changes from
            // byte to byte.
            switch (x + seed & 3) {
                case 0:
                    mask ^= acc - mask ^ x * acc;
                    break;
                case 1:
                    mask = x - seed - Integer.rotateRight(mask, mask & 31);
                    break;
                case 2:
                    // The input byte (sign-extended) enters `x` in case 2, and in case 3 it sets a
                    // rotation distance.
                    x += value ^ x ^ (seed + mask) * 707;
                    break;
                case 3:
                    mask = Integer.rotateLeft(acc, value & 31);
                    break;
                default:
                    acc *= x;
                    break;
            }
            // Parsed as `(rotateLeft(acc, 4) + mask) ^ x`, then narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + mask ^ x);
        }
        return out;
    }

    public double[] scaleDoublesMixed(double[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int acc = 921_572_524;
        for (int i = 0; i < n; i++) {
            // As in `scaleDoubles`, only the low 32 bits of the double's bit pattern are used.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = (acc + x) * 151;
            int u = x - (x + t) * 877;
            x = u ^ ((seed | u) ^ u & 0x2CB);
            int w = t - ((Integer.reverseBytes(acc) ^ x) + (t - acc));
            // Four rounds, `r` = 3 down to 0. At `r` = 0 the test is `0 > x`, true exactly when
            // `x` is negative.
            for (int r = 3; r >= 0; r--) {
                if (x * r > x) {
                    x ^= acc + x;
                } else {
                    acc ^= ((x | w) ^ x & 0x50) + Integer.rotateLeft(x, acc & 31);
                }
            }
            // `z` depends on the input through the rotation by `v & 31`, and it sets the divisor
            // below.
            int z = w - ((x >> (acc & 31)) + Integer.rotateRight(x, v & 31));
            double factor = ((Integer.rotateLeft(acc, 3) ^ x ^ z) & 0x7F) + 1.0;
            // The factor is 1 to 128 and the divisor is at least 1, so the sign of each input is
            // kept.
            out[i] = values[i] * factor / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public Map<String, String> hashMapKeysRotated(Map<String, String> input, String prefix) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE143E;
        int acc = 921_572_414;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int fold = k.hashCode();
            // `acc` advances the same way for every entry, without the key, so it depends only on
            // the entry's position in iteration order.
            acc = (acc + acc) * 181;
            // The key hash enters through both `mask * fold` and `x - fold`.
            int t = x + (mask * fold - (x - fold));
            x = t + (t << (acc & 31) ^ ((mask | seed) ^ mask & 0x15C)) ^ (Integer.bitCount(seed) ^ mask) - (acc - acc);
            int u;
            if (((acc | seed) ^ acc & 0xA7) < acc) {
                u = mask + (Integer.bitCount(seed) ^ x);
                x = x & 0x371 ^ (seed | x);
            } else {
                u = mask - (seed + mask) * 19;
            }
            mask = Integer.rotateRight(u, seed & 31);
            // The suffix is `rotateLeft(acc, 12) ^ x ^ mask` in unsigned hex. A clash with an
            // earlier key overwrites that entry.
            String outKey = s + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ x ^ mask);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> hashMapKeysMultiplied(Map<String, String> input, String prefix) {
        int x = seed;
        int mask = Integer.reverse(x) ^ 0x36EE130E;
        int acc = 921_572_110;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int fold = k.hashCode();
            // The key hash's low five bits set the rotation of `mask` that is added to `acc`.
            acc += Integer.rotateLeft(mask, fold & 31);
            for (int r = 0; r < 3; r++) {
                mask ^= (acc + acc) * 285 - x * fold;
                // `acc * mask` wraps; `acc` and `mask` feed each other for three rounds.
                acc += acc * mask;
            }
            int t = mask ^ Integer.reverseBytes(acc) ^ x * x;
            mask = t ^ ((acc | t) ^ acc & 0x39F) - (x >>> (acc & 31));
            x ^= (acc ^ x) + (mask ^ mask);
            for (int r = 2; r > 0; r--) {
                // `fold` enters again here, so the key affects the suffix through several paths.
                int u = (acc + acc) * 481 - x * fold;
                acc = u ^ (mask - seed ^ Integer.rotateRight(u, mask & 31));
            }
            // Parsed as `(rotateLeft(acc, 2) - mask) ^ x`, written in unsigned hex.
            String outKey = s + k + Integer.toHexString(Integer.rotateLeft(acc, 2) - mask ^ x);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixIntBits(int input) {
        int x = seed ^ input;
        int mask = Integer.bitCount(x) ^ 0x36EE1131;
        int acc = 921_571_633;
        for (int r = 0; r < 4; r++) {
            // Each of the four rounds subtracts `mask` shifted right by `input & 31`.
            mask -= mask >> (input & 31);
            acc += mask * x + (acc - r);
        }
        // Parsed as `(x >>> (seed & 31)) ^ acc`.
        int t = x >>> (seed & 31) ^ acc;
        for (int r = 0; r < 3; r++) {
            int sq = mask * mask;
            x += sq - sq;
        }
        int u = x + ((x >>> (mask & 31)) - mask * mask);
        // Parsed as `(rotateLeft(t - (u - seed), 17) + mask) ^ u`.
        return Integer.rotateLeft(t - (u - seed), 17) + mask ^ u;
    }

    public Map<String, Integer> countStringsXor(String[] values) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE1392;
        int acc = 921_572_242;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            // Only when this signed test passes does `x` take the extra multiply-xor step.
            if ((Integer.highestOneBit(mask) ^ x) > 22) {
                x ^= (acc + mask) * 475 ^ (seed + x) * 401;
            }
            int t = x * mask;
            x ^= t ^ ((x | seed) ^ x & 0x104);
            // `acc` is rebuilt each element from `mask` and a rotation of `x`.
            acc = (Integer.bitCount(seed) ^ mask) - Integer.rotateLeft(x, seed & 31);
            // The key is the trimmed string (or "" for null) plus a 0 to 31 suffix.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 6) + mask ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public int hashStringForward(String input, int key) {
        int x = key ^ seed;
        int mask = Integer.bitCount(x) ^ 0x36EE14B6;
        int acc = 921_572_534;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // `mask` is replaced each char by `acc` xored with its own bit-reversal.
            mask = Integer.reverse(acc) ^ acc;
            int t = x + (acc + c);
            int u;
            // Wrapped multiplication: `t * acc > t` compares the overflowed product.
            if (t * acc > t) {
                int inner = acc + ((seed | mask) ^ mask & 0x258 ^ t + seed);
                u = inner + (Integer.highestOneBit(mask) ^ inner);
            } else {
                u = seed + mask;
            }
            // Parsed as `(rotateLeft(mask, t & 31) > t ? u ^ mask : u - u) ^ (c + t)`, so the char
            // enters both through `t` and directly.
            acc = (Integer.rotateLeft(mask, t & 31) > t ? u ^ mask : u - u) ^ c + t;
            int w = t + ((acc ^ mask) - (acc ^ t));
            x = w + ((acc >>> (mask & 31)) + (mask << (w & 31)));
        }
        return Integer.rotateLeft(acc, 4) + mask ^ x;
    }

    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int mask = Integer.reverse(x) ^ 0x36EE1480;
        int acc = 921_572_480;
        int t = mask + (mask - mask ^ (mask ^ x));
        for (int r = 2; r > 0; r--) {
            int u = t ^ x;
            acc += u;
            t ^= x * acc + u;
        }
        int p = Integer.rotateRight(acc, x & 31) - (seed + t) * 839;
        int q = t + ((t ^ acc) + (t >>> (a & 31)));
        for (int r = 3; r > 0; r--) {
            if ((Integer.reverseBytes(q) ^ p) >= acc) {
                acc += q ^ acc;
            } else {
                q -= acc - p;
            }
        }
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive (2147483648). With
        // the added byte and 1, both operands are at least 1.
        long m = Math.abs((long) a) + (p & 0xFF) + 1L;
        long k = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm: the last non-zero remainder is mixed into the result
        while (true) {
            long prev = m;
            m = k;
            if (m == 0L) {
                // Returns the last non-zero remainder, the gcd of the two adjusted operands, xored
                // with `p ^ rotateLeft(acc, 12) ^ q`. For example, m = 12 and k = 18 pass through
                // (18, 12), (12, 6) and (6, 0), returning 6 xored with that mix.
                return prev ^ (p ^ Integer.rotateLeft(acc, 12) ^ q);
            }
            // `m` is non-zero here because the zero case returned above, so the remainder never
            // divides by zero.
            k = prev % m;
        }
    }

    public String[] splitStringOnBoundary(String input) {
        int x = seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE114F;
        int acc = 921_571_663;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from the 64th character back to the first, so the parts hold reversed text.
            char c = s.charAt(n - 1 - i);
            int t = (x ^ mask) + (acc + x);
            for (int r = 0; r < 4; r++) {
                // Four rounds of `t ^= (x + t) * 721`, each using the `t` from the round before.
                t ^= (x + t) * 721;
            }
            x += (Integer.lowestOneBit(x) ^ mask) - (x + t) * 227;
            acc = t - (x ^ t);
            for (int r = 2; r > 0; r--) {
                // The char is subtracted from `acc` in both rounds.
                acc = acc - c + (mask << (x & 31));
                mask -= mask * acc + (mask - x);
            }
            sb.append(c);
            // A zero in the low two bits of `(rotateLeft(acc, 2) - mask) ^ x` closes the part
            // after this char.
            int mix = (Integer.rotateLeft(acc, 2) - mask ^ x) & 3;
            if (mix == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int mixIntReversed(int input) {
        int y = seed ^ input;
        int mask = Integer.reverseBytes(y) ^ 0x36EE1420 ^ (y + 921_572_384) * 909;
        int[] steps = new int[2];
        // Parsed as `0x36EE1420 ^ (seed + 921_572_384)`, so `acc` and both `steps` depend only on
        // `seed`, not on the input.
        int acc = 0x36EE1420 ^ seed + 921_572_384;
        steps[0] = (acc | acc) ^ acc & 0x1CC;
        steps[1] = Integer.reverseBytes(acc) ^ acc;
        for (int r = 0; r < 2; r++) {
            // Two rounds, each doubling `acc` and subtracting one precomputed step.
            acc += acc - steps[r];
        }
        for (int r = 3; r > 0; r--) {
            // A signed comparison of `y` shifted by `mask & 31` against `mask` picks the branch,
            // three times.
            if (y << (mask & 31) > mask) {
                mask ^= ((seed | y) ^ y & 0x291) + (y - acc);
            } else {
                mask += acc - mask + Integer.rotateRight(mask, acc & 31);
            }
        }
        // `input ^ y` equals `seed`, because `y = seed ^ input`. The input then reaches the result
        // through `y` in the middle term and through `mask`.
        return input ^ y ^ (y & 0x39A ^ (y | acc)) ^ Integer.rotateLeft(acc, 9) - mask;
    }

    public int mixIntPairWithSeed(int a, int b) {
        int x = b ^ a ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x36EE146E;
        int t = mask ^ Integer.rotateLeft(921_572_462, mask & 31);
        // `c` is a local alias for `seed`, read once.
        final int c = seed;
        int u = t + (x >> (c & 31));
        int acc = 921_572_462 - (u - c);
        int v = x + (Integer.rotateLeft(x, acc & 31) - (x - u));
        // The selector is `((acc | a) ^ (acc & 0x22F)) & 3`; values 2 and 3 share the default
        // branch.
        switch (((acc | a) ^ acc & 0x22F) & 3) {
            case 0:
                acc += u + v;
                break;
            case 1:
                u -= acc - a;
                break;
            default:
                v ^= ((acc | acc) ^ acc & 0x13) - ((acc | u) ^ acc & 0x1FF);
                break;
        }
        for (int i = 0; i < 4; ++i) {
            // Compares `reverse(seed) ^ acc` with the round index 0 to 3 as signed ints, so any
            // negative value takes the `else` branch.
            if ((Integer.reverse(seed) ^ acc) >= i) {
                v -= u + a;
            } else {
                acc = Integer.bitCount(acc) ^ u;
            }
        }
        // Parsed as `(rotateLeft(acc, 24) - u) ^ v`.
        return Integer.rotateLeft(acc, 24) - u ^ v;
    }
}
