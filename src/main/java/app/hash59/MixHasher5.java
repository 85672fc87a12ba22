/*
 * Turns ints, strings, byte, int and long arrays, int matrices, string maps and name arrays into
 * hashed ints, packed longs, derived arrays, bucket counts, text chunks and keyed tallies, all
 * keyed by the public state field. Each routine seeds its working values (acc, spin, mix or x)
 * from state and a fixed constant. It then walks a capped prefix of its input, updating those
 * values with rotations, shifts, XOR and wrapping arithmetic, and emits one output per element or
 * a final fold. No routine writes state or its arguments, so calls may come in any order and
 * repeat with identical results while state is unchanged. Most 64-bit results put a mixed word in
 * the high half and acc in the low half. Only chainInt calls into HashEngine.
 */
package app.hash59;

import app.hash31.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #state}.
 * Every routine caps its input (32 elements, 64 characters, 16x16 cells or 64 outputs).
 */
public final class MixHasher5 {
    /**
     * Every routine reads this at call time, and many read it again inside their loops; no method
     * assigns it. The same state and arguments therefore always give the same result, and
     * assigning a new value changes every output.
     */
    public int state = 273559;
    public final long baseValue;

    public MixHasher5() {
        baseValue = 228700304L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix; each value
     * is passed through String.valueOf. mix, acc and spin carry from entry to entry, so each
     * suffix depends on the entries before it, and reordering the source changes the suffixes. A
     * null source gives an empty map and a null prefix becomes empty. A null key or value becomes
     * the text "null". If two entries end up with the same key, the later value replaces the
     * earlier one, and the key keeps its first position.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700897;
        int spin = reversed ^ 0xda1b2e1;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Advances spin, mix and acc once for this entry before the per-key rounds. The
            // rotation distances are masked to 0..31, e.g. acc 37 gives 5.
            spin += Integer.rotateRight(mix, acc & 0x1f);
            int next = mix + Integer.rotateLeft(mix, this.state & 0x1f);
            int base = this.state;
            acc ^= (spin ^ base) + (spin - base);
            // Since + binds tighter than ^ and & binds tighter than ^, this reads next + ((acc +
            // spin) ^ ((spin | next) ^ (spin & 0x6c))).
            mix = next + (acc + spin ^ ((spin | next) ^ spin & 0x6c));
            // Three rounds. In each round, spin is reseeded from mix rotated by the low 5 bits of
            // the key hash, unless spin rotated by acc equals acc; in that case the wrapping
            // multiply by 131 folds into acc instead.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(spin, acc & 0x1f) != acc) {
                    spin = Integer.rotateLeft(mix, keyHash & 0x1f);
                } else {
                    acc += spin - mix + (this.state + acc) * 131;
                }
            }
            // The suffix is ((rotateLeft(acc, 30) + spin) ^ mix) printed by toHexString as
            // unsigned lowercase hex without leading zeros, so 1 to 8 digits, e.g. 255 gives "ff"
            // and -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + spin ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another under state. x, y, z, w, acc, t and spin are derived in a straight
     * line, then one conditional adjustment runs before the final fold. The loop body runs exactly
     * once: rounds starts at 1, remaining becomes 0, one adjustment happens, rounds drops to 0,
     * and the next pass returns.
     */
    public int scrambleInt(int value) {
        int x = this.state ^ value;
        int y = Integer.bitCount(x) ^ 0xda1b109;
        int z = Integer.rotateLeft(x, y & 0x1f) + (228700425 + value) * 327;
        int w = Integer.bitCount(x) ^ x;
        int base = this.state;
        int acc = x - (w ^ ((z | base) ^ z & 0x230));
        int t = y - (z + y + (Integer.highestOneBit(base) ^ z));
        int spin = ((this.state | t) ^ t & 0x1af) - (acc - z) ^ t;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parses as (acc - (acc + spin) * 155) ^ (rotateLeft(z, 11) - spin), because + and
                // - bind tighter than ^.
                return acc - (acc + spin) * 155 ^ Integer.rotateLeft(z, 11) - spin;
            }
            // (spin | spin) ^ spin & 0x74 is spin with bits 0x74 cleared. Compared against
            // remaining, which is 0 here, the first branch is taken exactly when spin is
            // non-negative.
            if (((spin | spin) ^ spin & 0x74) >= remaining) {
                acc -= z - this.state;
            } else {
                spin += (acc + remaining) * 913;
            }
            rounds = remaining;
        }
    }

    /**
     * first and second enter mostly through their XOR with state, but first also sets the rotation
     * distance of z. So swapping the arguments keeps x, y and spin and changes only that rotation,
     * e.g. (3, 35) and (35, 3) both rotate by 3.
     */
    public int mixPair(int first, int second) {
        int[] terms = new int[4];
        int x = second ^ first ^ this.state;
        int spin = Integer.reverse(x) ^ 0xda1b2e1;
        int base = this.state;
        terms[0] = (spin + base) * 643;
        terms[1] = base ^ 0xda1b2e1;
        terms[2] = (spin | x) ^ spin & 0x6a;
        terms[3] = (228700897 + x) * 893;
        // Each term is subtracted from the constant and added to x. Over four passes x grows by
        // four times the constant minus the sum of the terms, wrapping mod 2^32.
        for (int i = 0; i < 4; i++) {
            x += 228700897 - terms[i];
        }
        // Parses as spin ^ (228700897 + spin + (state ^ x)).
        int y = spin ^ 228700897 + spin + (this.state ^ x);
        int z = x - (x - x);
        int left = Integer.rotateLeft(z, first & 0x1f) + (z + 228700897);
        int right = y + (this.state + y);
        // Combines the rotated-z side, a fixed rotated constant and the y side by XOR.
        return left ^ Integer.rotateLeft(228700897, 23) ^ right;
    }

    /**
     * Returns up to 64 longs. seed both keys the generator and sets the count through limit =
     * min(64, max(0, seed)): seed -5 gives an empty list, 10 gives ten longs and 100 gives 64. x,
     * acc and spin carry between iterations, so element i depends on every earlier step.
     */
    public List<Long> deriveLongs(int seed) {
        int x = state ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 228700717;
        int spin = swapped ^ 0xda1b22d;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int sq = spin * spin;
            int diff = acc - sq;
            // Parses as x ^ (diff >>> (x & 0x1f)), so only diff is shifted, and it is shifted
            // unsigned.
            int t = x ^ diff >>> (x & 0x1f);
            // The two paths rebuild acc differently; the first also rewrites t, which feeds u
            // below.
            if (sq <= t) {
                t = (t >> (diff & 0x1f)) - (diff - t);
                acc = diff ^ (t + spin) * 109;
            } else {
                int shift = t & 0x1f;
                acc = diff - ((spin >> shift) + Integer.rotateRight(diff, shift));
            }
            int u = t + (t + i + Integer.rotateLeft(spin, t & 0x1f));
            // Two bits of acc, taken at position u & 0x1f, pick one of four updates. For example,
            // if acc >> (u & 0x1f) ends in binary 10, branch 2 rewrites u.
            int branch = acc >> (u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spin += u + acc + ((u | acc) ^ u & 0x5d);
                    } else {
                        u = u ^ spin ^ u * acc;
                    }
                } else {
                    acc -= spin ^ u;
                }
            } else {
                u = (Integer.reverse(spin) ^ u) - (u + state) * 143;
            }
            x = (u ^ u) - ((spin | acc) ^ spin & 0xa1);
            // The high 32 bits are (rotateLeft(acc, 17) + spin) ^ x. The low 32 bits are acc
            // masked with 0xffffffffL, so a negative acc does not spill into the high half: high 1
            // with acc -1 gives 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + spin ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Follows the same contract as tagKeys: a new insertion-ordered map, null source and prefix
     * handling, "null" text for null keys or values, and later colliding keys overwriting. Here
     * each key hash feeds acc directly before three folding rounds of spin, so a suffix depends on
     * its own key and on all earlier entries.
     */
    public Map<String, String> stampKeys(Map<String, String> source, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228701208;
        int spin = reversed ^ 0xda1b418;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // mix is never reassigned in this method, so it equals state for the whole call.
            int t = (acc ^ Integer.reverse(this.state)) - spin * mix;
            acc = t - ((spin + t) * 581 - (t - keyHash));
            int rounds = 3;
            int shift;
            // Three folding rounds. shift comes from mix, which does not change, so every round
            // and the step after the loop use the same distance, state & 0x1f.
            do {
                int folded = spin ^ Integer.rotateRight(spin, acc & 0x1f);
                shift = mix & 0x1f;
                spin = folded - Integer.rotateLeft(folded, shift);
            } while (--rounds > 0);
            // shift is declared outside the do-while so that its last value stays available here.
            spin -= (spin >> shift) + this.state * spin;
            // The key suffix is (rotateLeft(acc, 27) - spin) ^ mix in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - spin ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Uses the same count rule as deriveLongs. back counts down from limit - 1 to 0, e.g. limit 3
     * gives 2, 1, 0, so the countdown enters each step's t.
     */
    public List<Long> expandLongs(int seed) {
        int swapped = Integer.reverseBytes(state ^ seed);
        int acc = 228700780;
        int spin = swapped ^ 0xda1b26c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int t = Integer.rotateLeft(acc, acc & 0x1f) + ((acc ^ spin) + back) * 95;
            // acc becomes its own popcount XOR t, so the new acc depends on both the old bit
            // pattern and the rotated sum.
            acc = Integer.bitCount(acc) ^ t;
            int branch = (acc + acc) * 277 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = (acc + spin) * 653;
                        } else {
                            acc += Integer.reverseBytes(state) ^ t;
                        }
                    } else {
                        t ^= spin >>> (acc & 0x1f);
                    }
                } else {
                    t += back * acc ^ acc << (state & 0x1f);
                }
            } else {
                spin -= Integer.rotateRight(t, back & 0x1f);
            }
            // Packs (rotateLeft(acc, 18) + spin) ^ t into the high half and the unsigned acc into
            // the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + spin ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array holding the first 32 values at most, each multiplied by a factor from 1
     * to 128 and divided by |spin| + 1, which is never below 1. A null input gives an empty array.
     * Signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite. Example: value
     * 2.0, masked bits 5 and spin -3 give 2.0 * 6.0 / 4.0 = 3.0.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        Integer.bitCount(mix);
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        int acc = 228700900;
        for (; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE encoding. 1.0 and 2.0 both have zero
            // low halves, so both give bits 0 and differ only through the running state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spin = Integer.rotateRight(acc, this.state & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
            acc = acc + ((spin | spin) ^ spin & 0x390) ^ Integer.reverseBytes(mix);
            int sum = acc + spin;
            mix += sum * 381 ^ (mix ^ mix);
            // The input bits choose which update runs but are never added into acc, mix or spin
            // directly.
            int branch = (bits + acc) * 715 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.rotateRight(acc, spin & 0x1f);
                    } else {
                        spin ^= acc >>> (acc & 0x1f);
                    }
                } else {
                    spin -= (acc >> (acc & 0x1f)) + (Integer.lowestOneBit(spin) ^ spin);
                }
            } else {
                acc -= sum * 347;
            }
            // (... & 0x7f) + 1.0 ranges from 1.0 to 128.0. spin is cast to double before Math.abs,
            // so Integer.MIN_VALUE becomes 2147483648.0 instead of staying negative.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 9) ^ mix ^ spin) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return scaled;
    }

    /**
     * Fills 13 counters from the first 64 characters. Each character adds 1 to 4 to exactly one
     * bucket, so the total lies between len and 4 * len. Null or empty text returns all zeros.
     */
    public int[] charHistogram(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228700570;
        int spin = swapped ^ 0xda1b19a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            // A fresh terms array is built for each character; mix absorbs all three terms, each
            // plus spin.
            int[] terms = new int[3];
            char ch = text.charAt(i);
            spin += acc * acc;
            mix += Integer.bitCount(ch) ^ spin;
            terms[0] = Integer.rotateLeft(spin, ch & 0x1f);
            terms[1] = ch + spin;
            terms[2] = spin * mix;
            for (int j = 0; j < 3; j++) {
                mix ^= terms[j] + spin;
            }
            acc += ((this.state | acc) ^ acc & 0x342) - ((acc | mix) ^ acc & 0x19c);
            // Masking with 0x7fffffff clears the sign bit, so % 13 gives 0 to 12; e.g. -1 masks to
            // 2147483647, which lands in bucket 10. (spin & 3) + 1 is the 1 to 4 increment.
            buckets[((Integer.rotateLeft(acc, 10) ^ mix ^ spin) & 0x7fffffff) % 13] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same count rule as deriveLongs. spin starts from the popcount of state ^ seed, so
     * seeds with equal popcount share a starting spin and differ only through x.
     */
    public List<Long> generateLongs(int seed) {
        int x = this.state ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 228701189;
        int spin = bits ^ 0xda1b405;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int base = this.state;
            int t = x ^ x - base - (spin + acc) * 939;
            int u = t - (t ^ spin);
            spin ^= spin * u;
            x = u - (acc * u ^ spin - acc);
            // The test uses acc doubled with wrapping. acc 1 gives 2 < 4, so the first branch
            // runs; acc 0x40000000 doubles to a negative number and also takes it; acc 5 gives 10
            // and takes the other branch.
            if (acc << 1 < 4) {
                acc = (x >> (back & 0x1f)) + (x ^ base);
            } else {
                x -= x >>> (x & 0x1f);
            }
            int rounds = 1;
            // Runs once with remaining 0. The first branch rotates acc into itself unless spin
            // equals x.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (spin + remaining != x) {
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    int shift = remaining & 0x1f;
                    x -= Integer.rotateRight(spin, shift) - Integer.rotateRight(x, shift);
                }
                rounds = remaining;
            }
            acc -= x;
            // Packs rotateLeft(acc, 11) ^ x ^ spin into the high half and the unsigned acc into
            // the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) ^ x ^ spin) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns one byte for each of the first 32 input bytes; a null input gives an empty array. x
     * and acc carry across positions, so output i depends on key, state and bytes 0 through i.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ state;
        Integer.reverseBytes(x);
        int i = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        int acc = 228700932;
        for (; i < count; i++) {
            byte value = input[i];
            // value is a signed byte, so 0x80 to 0xff enter as -128 to -1.
            int t = Integer.rotateRight(x, acc & 0x1f) + (x + value) * 467 + ((x | value) ^ x & 0x147);
            int rounds = 3;
            do {
                // Three rounds with rounds 3, 2, 1, so lowestOneBit(rounds) is 1, 2, 1. Each round
                // either resets x from t or folds t and x*x into acc.
                if ((Integer.lowestOneBit(rounds) ^ x) <= x) {
                    x = t - acc;
                } else {
                    acc = acc + t ^ x * x;
                }
            } while (--rounds > 0);
            Integer.lowestOneBit(value);
            // The byte cast keeps the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (x ^ Integer.rotateLeft(acc, 29) + (((acc | x) ^ acc & 0x31) - (x + x) * 497));
        }
        return out;
    }

    /**
     * Uses the same count rule as deriveLongs. Each step runs three acc rounds, then derives t and
     * u and folds four rounds into spin.
     */
    public List<Long> spreadLongs(int seed) {
        int x = state ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 228700979;
        int spin = swapped ^ 0xda1b333;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each round picks, by a masked comparison with x, either spin shifted left by the
                // low 5 bits of i or a wrapping multiply of acc XOR its byte-reversed value and x.
                acc ^= ((state | acc) ^ acc & 0x1ce) > x ? spin << (i & 0x1f)
                        : (acc + remaining) * 421 ^ (Integer.reverseBytes(acc) ^ x);
                rounds = remaining;
            }
            int t = acc - Integer.rotateRight(x, acc & 0x1f);
            int u = t + Integer.rotateLeft(spin, t & 0x1f);
            Integer.rotateRight(x, i & 0x1f);
            int shift = u & 0x1f;
            Integer.rotateLeft(u, shift);
            // x and u are fixed during these four passes; only spin changes, and it uses its own
            // previous value each time.
            for (int j = 0; j < 4; j++) {
                spin -= ((x | u) ^ x & 0xc2) + (state + spin);
            }
            spin -= Integer.rotateRight(u, shift) - (spin + spin);
            acc = u ^ Integer.rotateRight(x, x & 0x1f);
            // Packs rotateLeft(acc, 19) ^ x ^ spin into the high half and the unsigned acc into
            // the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ x ^ spin) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a null input gives an empty array. x is
     * rebuilt from the current byte each step, so later outputs depend on earlier bytes.
     */
    public byte[] foldBytes(byte[] input, int key) {
        int x = key ^ this.state;
        int bits = Integer.bitCount(x);
        int acc = 228700765;
        int spin = bits ^ 0xda1b25d;
        int i = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte value = input[i];
            int t = x + value + ((this.state | acc) ^ acc & 0xdc);
            int rounds = 4;
            // Four rounds in which spin and acc feed each other; t stays fixed.
            do {
                spin = (acc << (acc & 0x1f)) - (spin + acc);
                acc -= (acc | t) ^ acc & 0x3de;
            } while (--rounds > 0);
            // The shift applies before & 3, so this picks from the low two bits of spin shifted
            // left by acc & 0x1f.
            int branch = spin << (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= spin;
                } else {
                    acc ^= Integer.rotateRight(acc, spin & 0x1f);
                }
            } else {
                // Sets t to zero in this branch.
                t = spin - spin;
            }
            int folded = Integer.bitCount((spin >>> (t & 0x1f)) + (t >>> (acc & 0x1f))) ^ spin;
            int base = this.state;
            // x mixes folded, acc, state and the input byte, then multiplies by state, which
            // carries this byte into the next position.
            x = (folded + (acc + base) + value) * base;
            acc -= (x ^ spin) - x * spin;
            // The output is the low 8 bits of rotateLeft(acc, 24) ^ x ^ spin.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ x ^ spin);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text under seed and state. Null hashes the same as "", and
     * both return the final fold of the starting x and spin. Each character updates x and spin
     * once.
     */
    public int hashString(String text, int seed) {
        int x = seed ^ this.state;
        int spin = Integer.reverseBytes(x) ^ 0xda1b156;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = spin ^ (ch ^ spin ^ x * ch);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x - t == x holds exactly when t is 0 under wrapping arithmetic, so only a zero t
                // takes the popcount branch, which sets t to bitCount(state).
                if (x - t == x) {
                    int base = this.state;
                    t = t ^ Integer.bitCount(base) ^ t << (base & 0x1f);
                } else {
                    x -= t * 228700502;
                }
                rounds = remaining;
            }
            int u = t + Integer.rotateRight(x, x & 0x1f);
            int base = this.state;
            // Parses as u - (0xda1b156 ^ base ^ (x - base)).
            int v = u - (0xda1b156 ^ base ^ x - base);
            x += (base + v) * 235;
            spin = v ^ x - v;
        }
        // Returns (rotateLeft(228700502, 26) - spin) ^ x.
        return Integer.rotateLeft(228700502, 26) - spin ^ x;
    }

    /**
     * Folds up to 16 rows and 16 cells per row into a long. Null rows are skipped, jagged rows are
     * allowed, and extra rows or cells are ignored. Each row is read right to left, e.g. a row of
     * length 20 reads indices 15 down to 0.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700556;
        int spin = reversed ^ 0xda1b18c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    // spin gains 2 * mix per cell, so it tracks the whole history of mix.
                    spin += mix + mix;
                    int t = acc + cell;
                    int shift = spin & 0x1f;
                    acc = acc - (t - t * 203) - (Integer.rotateRight(mix, shift) + ((spin | spin) ^ spin & 0x59));
                    int u;
                    // Compares the wrapped square: mix 2 gives 4 > 2 and takes the first branch;
                    // mix 0 gives 0 > 0 and takes the second.
                    if (mix * mix > mix) {
                        int v = mix + (spin * acc + Integer.rotateLeft(acc, shift));
                        u = v + ((v >> (cell & 0x1f)) + spin * v);
                    } else {
                        u = mix - (spin - spin - (spin + acc) * 759);
                    }
                    // Two rounds of u -= (u - spin) ^ (u - state).
                    for (int k = 0; k < 2; k++) {
                        u -= u - spin ^ u - this.state;
                    }
                    mix = u ^ (this.state ^ spin);
                }
            }
        }
        // Packs rotateLeft(acc, 16) ^ mix ^ spin into the high half and the unsigned acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one int for each of the first 32 values; a null input gives an empty array. mix
     * stays equal to state, while acc and spin carry between positions, so output i depends on
     * values 0 through i.
     */
    public int[] mixIntArray(int[] values) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228700618;
        int spin = swapped ^ 0xda1b1ca;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int t = spin ^ ((mix | value) ^ mix & 0x3b9) - Integer.rotateRight(mix, this.state & 0x1f);
            int rounds = 4;
            // Four rounds. Each either subtracts mix from acc or pulls t down, depending on
            // whether the wrapped (mix + t) * 555 falls below t.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix + t) * 555 < t) {
                    acc -= mix;
                } else {
                    t -= this.state + mix + (t ^ mix);
                }
                rounds = remaining;
            }
            int u = t + ((mix >> (acc & 0x1f)) - Integer.rotateLeft(acc, this.state & 0x1f));
            // The value enters here only through its popcount; it has already shaped t above.
            spin = u ^ (Integer.bitCount(value) ^ u ^ (acc + mix) * 149);
            // Parses as (rotateLeft(acc, 2) - spin) ^ mix.
            out[i] = Integer.rotateLeft(acc, 2) - spin ^ mix;
        }
        return out;
    }

    /**
     * Uses the same count rule as deriveLongs. Each step runs two wrapping updates of x, a
     * four-way branch on bits of spin and acc, then a refold of acc and x.
     */
    public List<Long> unfoldLongs(int seed) {
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 228700503;
        int spin = bits ^ 0xda1b157;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                x = (acc + x) * 129 - x * acc;
            }
            int t = x ^ acc - acc - spin * acc;
            // The branch comes from the low two bits of (spin | acc) ^ (spin & 0x1b4).
            int branch = ((spin | acc) ^ spin & 0x1b4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int sub;
                    int add;
                    if (branch != 2) {
                        sub = Integer.reverse(state) ^ spin;
                        add = (t | t) ^ t & 0x1c3;
                    } else {
                        sub = (spin + t) * 979;
                        add = spin - spin;
                    }
                    t -= sub - add;
                } else {
                    spin += spin + spin + (spin << (spin & 0x1f));
                }
            } else {
                acc = spin + i - (acc + i);
            }
            // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest power of two dividing i,
            // e.g. 12 gives 4.
            int u = (t ^ Integer.lowestOneBit(i)) + (spin >> (spin & 0x1f));
            acc ^= u - acc;
            x = u + ((acc ^ u) + ((u | acc) ^ u & 0xc4)) ^ spin * spin;
            // Packs rotateLeft(acc, 31) ^ x ^ spin into the high half and the unsigned acc into
            // the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ x ^ spin) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Emits one character per input character, reading the first 64 characters from last to first.
     * The output length therefore equals min(length, 64), and "abc" yields three characters, the
     * first derived from 'c'. Null is treated as empty.
     */
    public String encodeToPrintable(String text) {
        int mix = this.state;
        Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 228701232;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = this.state + acc;
            for (int j = 0; j < 2; j++) {
                // Two passes, each subtracting the popcount of t XOR mix and the masked acc term.
                acc -= (Integer.bitCount(t) ^ mix) - ((this.state | acc) ^ acc & 0x109);
            }
            int base = this.state;
            acc = mix - acc + (mix + base);
            mix -= Integer.bitCount(base) ^ t ^ ch;
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that onto the characters from
            // space through underscore.
            builder.append((char) (((mix ^ Integer.rotateLeft(acc, 15) + t) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 names under derived keys of the form trimmed name + a hex suffix from 0 to
     * 1f. A null name contributes an empty prefix. The suffix comes from mix and spin, which carry
     * across positions, so repeats of one name can land under different keys. Keys keep the order
     * in which they were first seen.
     */
    public Map<String, Integer> tallyNames(String[] names) {
        int mix = this.state;
        int spin = 0xda1b0cb ^ Integer.reverseBytes(mix);
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name = names[i];
            if (name != null) {
                name.hashCode();
            }
            int t = (mix + mix) * 347 - spin * spin;
            for (int j = 0; j < 4; j++) {
                // Four passes of a wrapping multiply; t is overwritten each pass and ends as spin
                // ^ 3.
                mix -= (spin + mix) * 147;
                t = spin ^ j;
            }
            int u = t ^ mix + spin;
            mix ^= spin - u - (spin >> (spin & 0x1f));
            String raw = names[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 25) + spin ^ mix) & 0x1f);
            // A missing key starts at 1; an existing key is stored again one higher.
            Integer seen = map.get(key);
            int total = 1;
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns a packed long after one update of acc, mix and spin for each of the first 32
     * elements. A null or empty array returns the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228701155;
        int spin = reversed ^ 0xda1b3e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int t = (spin + spin) * 861 + this.state * mix;
            int u = ((spin | t) ^ spin & 0x389) - spin * spin + mix;
            int rounds = 2;
            // Two rounds in which t doubles and mixes with its own popcount, and spin absorbs
            // state, u and a rotation of t.
            do {
                t += t - u ^ (Integer.bitCount(t) ^ t);
                spin -= this.state ^ u ^ Integer.rotateLeft(t, u & 0x1f);
            } while (--rounds > 0);
            acc = t ^ spin >>> (this.state & 0x1f);
            mix = ((spin + acc) * 189 ^ (Integer.reverse(acc) ^ acc)) + u;
        }
        // Packs rotateLeft(acc, 3) ^ mix ^ spin into the high half and the unsigned acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a null input gives an empty array. x and
     * acc carry between positions.
     */
    public byte[] stirBytes(byte[] input, int key) {
        int x = key ^ this.state;
        int bits = Integer.bitCount(x);
        int acc = 228700525;
        int spin = bits ^ 0xda1b16d;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            int t = x + (acc - acc + (spin - spin));
            // The input byte sets the rotation distance of acc; a negative byte such as -1 gives
            // distance 31.
            int u = spin - this.state + Integer.rotateRight(acc, value & 0x1f);
            acc = (spin ^ u) - (t + u) + u;
            x = t + ((Integer.reverseBytes(acc) ^ acc) + ((acc | spin) ^ acc & 0x10c));
            // Two passes. spin ^= spin ^ base leaves spin equal to state, and x is added to itself
            // shifted left by state & 0x1f.
            for (int j = 0; j < 2; j++) {
                int base = this.state;
                spin ^= spin ^ base;
                x += x << (base & 0x1f);
            }
            // The output byte is the low 8 bits of (rotateLeft(acc, 14) + spin) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + spin ^ x);
        }
        return out;
    }

    /**
     * Maps one int through a single four-way choice on the low two bits of bitCount(spin) ^ spin.
     * Branch 0 sets acc to the rotated spin, branch 1 folds into acc, and branches 2 and 3 both
     * update x.
     */
    public int foldInt(int value) {
        int x = state ^ value;
        int spin = Integer.reverse(x) ^ 0xda1b0eb;
        int sum = state + x;
        int shift = spin & 0x1f;
        int acc = 228700395 - (sum + Integer.rotateLeft(spin, shift));
        int branch = (Integer.bitCount(spin) ^ spin) & 3;
        if (branch != 0) {
            if (branch != 1) {
                x += acc * value - (spin - x);
            } else {
                acc ^= (spin >> (acc & 0x1f)) - acc * acc;
            }
        } else {
            acc = (acc ^ acc) + Integer.rotateLeft(spin, shift);
        }
        int t = acc + (spin - x);
        int u = t + ((t >>> shift) - state * spin);
        // Parses as (rotateLeft(u - (value ^ u ^ ((x | spin) ^ (x & 0x3cf))), 19) + spin) ^ x.
        return Integer.rotateLeft(u - (value ^ u ^ ((x | spin) ^ x & 0x3cf)), 19) + spin ^ x;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a null input gives an empty array. Four
     * inner rounds per byte update x and acc from spin and the byte.
     */
    public byte[] twistBytes(byte[] input, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int acc = 228700892;
        int spin = reversed ^ 0xda1b2dc;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            for (int j = 0; j < 4; j++) {
                // Parses as x -= (spin + value) ^ (x >> (spin & 0x1f)); the arithmetic shift keeps
                // the sign of x.
                x -= spin + value ^ x >> (spin & 0x1f);
                acc ^= spin + acc - (acc ^ x);
            }
            int t = acc ^ Integer.rotateRight(spin, acc & 0x1f);
            int u = t & 0x2d5 ^ (t | x);
            acc = u - (u + spin - (u - value));
            // Compares the wrapped square of x with spin; the usual path rebuilds x and acc, and
            // the other path changes spin.
            if (x * x != spin) {
                x = ((acc | value) ^ acc & 0x1c3) - (spin - acc);
                acc = Integer.rotateRight(spin, acc & 0x1f);
            } else {
                spin = spin - x - spin * spin;
            }
            // The output byte is the low 8 bits of (rotateLeft(acc, 7) + spin) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + spin ^ x);
        }
        return out;
    }

    /**
     * Starts from the hashInt result of a newly built HashEngine, XORed with state. It then runs
     * four conditional steps and three rounds of x and spin updates; the loop returns on the pass
     * where rounds reaches 0, after three updates.
     */
    public int chainInt(int value) {
        int x = new HashEngine().hashInt(value) ^ state;
        int spin = 0xda1b33e ^ Integer.reverseBytes(x);
        for (int i = 0; i < 4; i++) {
            // Parses as ((x | i) ^ (x & 0x148)) >= 8, with i running from 0 to 3.
            if (((x | i) ^ x & 0x148) >= 8) {
                x -= (x | spin) ^ x & 0x91;
            } else {
                spin -= Integer.rotateLeft(x, x & 0x1f);
            }
        }
        int t = (spin + spin) * 31 ^ x - spin;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parses as (x ^ rotateLeft(t - ((reverse(spin) ^ x) + rotateRight(spin, t &
                // 0x1f)), 28)) + spin.
                return x ^ Integer.rotateLeft(t - ((Integer.reverse(spin) ^ x) + Integer.rotateRight(spin, t & 0x1f)),
                        28) + spin;
            }
            x -= (state | x) ^ x & 0x1c1;
            spin = Integer.rotateLeft(spin, spin & 0x1f);
            rounds = remaining;
        }
    }

    /**
     * Folds up to 16 rows and 16 cells per row in row-major order, left to right. Null rows are
     * skipped and extra rows or cells are ignored.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = this.state;
        int spin = Integer.reverseBytes(mix) ^ 0xda1b3c1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    // Parses as ((mix ^ lowestOneBit(state)) - (spin - cell)) ^ spin.
                    int t = (mix ^ Integer.lowestOneBit(this.state)) - (spin - cell) ^ spin;
                    for (int k = 0; k < 2; k++) {
                        Integer.reverse(this.state);
                    }
                    spin = (t * t ^ (t ^ cell)) + t;
                    // shifted depends only on state, so it is the same for every cell.
                    int shifted = 228701121 << (this.state & 0x1f);
                    int u = shifted + (Integer.bitCount(shifted) ^ spin);
                    mix = u - (this.state + u - cell * u);
                }
            }
        }
        // The high half is (rotateLeft(228701121, 9) + spin) ^ mix, so the matrix reaches the
        // result through spin and mix.
        return (long) (Integer.rotateLeft(228701121, 9) + spin ^ mix) << 32 ^ 228701121 & 0xffffffffL;
    }

    /**
     * Returns one int for each of the first 32 values; a null input gives an empty array. mix, acc
     * and spin carry between positions, and each value enters spin through a rotation by its low 5
     * bits.
     */
    public int[] stirInts(int[] values) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228701073;
        int spin = swapped ^ 0xda1b391;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            mix += (this.state | spin) ^ spin & 0xdf;
            acc ^= Integer.bitCount(mix);
            int rounds = 1;
            // Runs once; acc folds mix, its square and a wrapping multiply.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc ^ ((mix | acc) ^ mix & 0x270 ^ (mix + mix) * 573) ^ mix * mix;
                rounds = remaining;
            }
            spin = spin - (((acc | mix) ^ acc & 0x272) - ((this.state | spin) ^ spin & 0x14d))
                    + (Integer.rotateLeft(acc, value & 0x1f) - (mix ^ acc));
            // The output is rotateLeft(acc, 30) ^ mix ^ spin.
            out[i] = Integer.rotateLeft(acc, 30) ^ mix ^ spin;
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 values; a null input gives an empty array. Three
     * inner passes per value adjust t or acc, after which spin, mix and acc all advance.
     */
    public int[] twistInts(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700761;
        int spin = reversed ^ 0xda1b259;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix - (mix + value);
            for (int j = 0; j < 3; j++) {
                // With j running from 0 to 2, t is reduced while lowestOneBit(state) ^ t exceeds
                // j; otherwise acc gains a masked spin term.
                if ((Integer.lowestOneBit(this.state) ^ t) > j) {
                    t -= ((spin | t) ^ spin & 0x2a7) + (spin - value);
                } else {
                    acc += (spin | acc) ^ spin & 0x369;
                }
            }
            spin -= value + acc;
            mix = t ^ (Integer.rotateLeft(t, acc & 0x1f) ^ acc * spin);
            acc -= (Integer.lowestOneBit(spin) ^ mix) - (Integer.reverse(acc) ^ mix);
            // The output is rotateLeft(acc, 1) ^ mix ^ spin.
            out[i] = Integer.rotateLeft(acc, 1) ^ mix ^ spin;
        }
        return out;
    }

    /**
     * Fills 14 counters from the first 64 characters, read front to back. Each character adds 1 to
     * 4 to one bucket, and null or empty text gives all zeros.
     */
    public int[] charBuckets(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228700753;
        int spin = swapped ^ 0xda1b251;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = acc + (acc + acc);
            int shift = mix & 0x1f;
            // The low two bits of mix rotated right by its own low 5 bits choose one update of t,
            // spin or mix.
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int base = this.state;
                            t ^= Integer.reverseBytes(base) ^ mix ^ mix - base;
                        } else {
                            spin = spin + spin ^ (mix + mix) * 449;
                        }
                    } else {
                        mix ^= t + ch;
                    }
                } else {
                    spin -= (mix + ch) * 449;
                }
            } else {
                t -= mix + mix + Integer.rotateLeft(t, shift);
            }
            int base = this.state;
            acc = spin + spin;
            // If t ^ state differs from mix, the base term is mix ^ (state + spin); otherwise it
            // is (mix * t) ^ (spin - ch). Either way, spin * acc is added.
            mix = ((t ^ base) != mix ? mix ^ base + spin : mix * t ^ spin - ch) + spin * acc;
            // As in charHistogram, masking the sign bit keeps the index in 0 to 13.
            buckets[((Integer.rotateLeft(acc, 19) ^ mix ^ spin) & 0x7fffffff) % 14] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int from each of the first 32 values and then sorts the derived ints, not the
     * inputs. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228701168;
        int spin = swapped ^ 0xda1b3f0;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int base = this.state;
            int t = spin + ((acc | base) ^ acc & 0x1b);
            // Compares the wrapped (t + mix) * 309 with the raw value, so the value chooses which
            // way acc is rebuilt.
            if ((t + mix) * 309 > value) {
                acc ^= (t >> (mix & 0x1f)) - Integer.rotateRight(acc, base & 0x1f);
                t ^= Integer.reverse(mix) ^ acc;
            } else {
                acc = mix * value + (mix >> (mix & 0x1f));
            }
            spin = t - this.state;
            int product = mix * spin;
            mix = product + ((Integer.highestOneBit(value) ^ product) + ((this.state | spin) ^ spin & 0x1ff));
            // Parses as (rotateLeft(acc, 24) - spin) ^ mix.
            out[i] = Integer.rotateLeft(acc, 24) - spin ^ mix;
        }
        // insertion sort
        for (int k = 1; k < count; k++) {
            // This is a stable insertion sort: the strict comparisons never move equal elements
            // past each other. Ascending [3, 1, 2] becomes [1, 3, 2] at k = 1 and [1, 2, 3] at k =
            // 2, and descending shifts while out[j] < key.
            int key = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Works like tallyNames but with a different update chain. Keys are trimmed names, or an empty
     * string for null, plus a hex suffix from 0 to 1f derived from acc, mix and spin; counts
     * accumulate per key in first-seen order, and at most 32 names are read.
     */
    public Map<String, Integer> tallyKeys(String[] names) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228700322;
        int spin = bits ^ 0xda1b0a2;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name = names[i];
            if (name != null) {
                name.hashCode();
            }
            int rounds = 2;
            // Two rounds in which acc and mix update each other through masks and the unsigned
            // shift of spin.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = ((acc | mix) ^ mix & 0x31a) + ((mix | spin) ^ mix & 0x201);
                mix += (spin ^ mix) + (spin >>> (this.state & 0x1f));
                rounds = remaining;
            }
            int t = spin + (Integer.rotateLeft(spin, mix & 0x1f) + (acc ^ spin));
            int u = acc ^ Integer.rotateLeft(mix, this.state & 0x1f);
            int doubled = mix + mix;
            acc = u - (u - t + doubled);
            // The wrapped product (t + acc) * 473 picks whether t absorbs rotated acc or doubled
            // becomes rotated t; both feed spin on the next line.
            if ((t + acc) * 473 < 4) {
                t ^= Integer.rotateLeft(acc, this.state & 0x1f);
            } else {
                doubled = Integer.rotateLeft(t, this.state & 0x1f);
            }
            spin = t + doubled;
            String raw = names[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) + spin ^ mix) & 0x1f);
            Integer seen = map.get(key);
            int total = 1;
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Derives one int from each of the first 32 values, then orders them by selection sort. A null
     * input gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228700695;
        int spin = swapped ^ 0xda1b217;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = acc - mix * mix;
            int u = mix * t + (mix & 0x1e1 ^ (mix | value));
            int v = (t + t) * 349 ^ t;
            mix = u - ((Integer.reverse(this.state) ^ u) - (spin - value));
            int rounds = 4;
            do {
                int base = this.state;
                // Four rounds in which spin and mix each absorb the other multiplied by state.
                spin -= mix * base;
                mix ^= base * spin;
            } while (--rounds > 0);
            acc = v - ((Integer.bitCount(value) ^ v) + (mix - mix));
            // Parses as (rotateLeft(acc, 17) + spin) ^ mix.
            out[i] = Integer.rotateLeft(acc, 17) + spin ^ mix;
        }
        int next;
        // Each pass scans from start + 1 to the end for the smallest element, or the largest when
        // descending, and swaps it into start. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1,
        // 2, 3]. The strict comparison keeps the earliest of equal candidates, but the swap can
        // reorder equal values.
        for (; start < count; start = next) {
            int j;
            // next is start + 1 and also serves as the outer step.
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into a packed long, visiting them from last to first; a null or
     * empty array returns the packing of the starting values.
     */
    public long hashLongsReversed(long[] values) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228700866;
        int spin = swapped ^ 0xda1b2c2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // (int) (value ^ value >>> 32) folds both halves, e.g. 0x0000000100000002 becomes 3.
            int t = mix + ((int) (value ^ value >>> 32) + spin) * 761;
            // Compares the wrapped product t * spin with acc.
            if (t * spin == acc) {
                acc -= (spin | t) ^ spin & 0x95;
                t ^= Integer.bitCount(spin) ^ t;
            } else {
                spin += acc - acc + (acc - spin);
            }
            acc = (acc | spin) ^ spin & 0x1c4;
            // Two passes in which spin absorbs t and acc absorbs state through a mask and a
            // product.
            for (int j = 0; j < 2; j++) {
                spin += t ^ spin;
                int base = this.state;
                acc -= ((acc | base) ^ acc & 0x44) - base * acc;
            }
            mix = t ^ (Integer.lowestOneBit(this.state) ^ t);
            spin -= mix << (this.state & 0x1f);
        }
        // Packs rotateLeft(acc, 3) ^ mix ^ spin into the high half and the unsigned acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows and 16 cells per row in row-major order, skipping null rows and ignoring
     * extra rows or cells. Each cell is subtracted into mix through spin before acc and spin
     * advance.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700446;
        int spin = reversed ^ 0xda1b11e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    mix -= matrix[r][c] ^ spin;
                    int base = this.state;
                    acc ^= base;
                    spin -= Integer.rotateLeft(acc, base & 0x1f) + mix * acc;
                    int current = this.state;
                    // Parses as (acc - state) & 3, which selects one of four mix or acc updates.
                    int branch = acc - current & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mix ^= current * spin;
                            } else {
                                mix -= spin ^ spin;
                            }
                        } else {
                            acc -= (mix + acc) * 419;
                        }
                    } else {
                        acc += current + mix;
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 21) ^ mix ^ spin into the high half and the unsigned acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into non-empty pieces while reading them from last to first,
     * so joining the pieces gives that prefix reversed. "abc" could yield ["cb", "a"]. Null or
     * empty text gives an empty list.
     */
    public List<String> splitByHashBit(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228701146;
        int spin = bits ^ 0xda1b3da;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = (acc + (acc - mix + (mix + acc) * 197)) * spin;
            // Parses as (spin & 0x3c6) ^ (spin | ch), so each character sets bits in spin.
            spin = spin & 0x3c6 ^ (spin | ch);
            if (Integer.rotateRight(mix, this.state & 0x1f) > t) {
                int base = this.state;
                int u = mix + ((spin | base) ^ spin & 0x21c);
                mix = u ^ base + u;
            } else {
                t -= Integer.highestOneBit(ch) ^ spin ^ t >>> (ch & 0x1f);
            }
            acc = t ^ (t ^ spin ^ t * mix);
            mix -= acc + acc;
            builder.append(ch);
            // A piece closes after the current character whenever bit 2 of (rotateLeft(acc, 18) +
            // spin) ^ mix is clear.
            if (((Integer.rotateLeft(acc, 18) + spin ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that no boundary closed, which keeps every character in
        // exactly one piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a null input gives an empty array. acc,
     * spin and x-derived terms carry between positions.
     */
    public byte[] spinBytes(byte[] input, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int acc = 228700546;
        int spin = reversed ^ 0xda1b182;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            int rounds = 2;
            // Two rounds; spin absorbs acc unless spin - rounds equals acc.
            do {
                if (spin - rounds == acc) {
                    int shifted = spin >>> (x & 0x1f);
                    acc += shifted ^ shifted;
                } else {
                    spin ^= acc;
                }
            } while (--rounds > 0);
            int t = spin - ((x | value) ^ x & 0x353);
            // Two passes of acc mixing with the bit-reversed byte, state + t and x + u.
            for (int j = 0; j < 2; j++) {
                int u = acc - (Integer.reverse(value) ^ acc);
                acc = u ^ (state + t) * 431 - (x + u) * 125;
            }
            int v = t + ((Integer.bitCount(value) ^ x) + (Integer.lowestOneBit(x) ^ acc)) + (acc - value);
            spin = v + acc * v;
            // The output byte is the low 8 bits of (rotateLeft(acc, 2) + spin) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + spin ^ x);
        }
        return out;
    }

    /**
     * Like splitByHashBit, this reads the first 64 characters from last to first into non-empty
     * chunks and returns them as an array. A chunk closes when the low three bits of
     * (rotateLeft(acc, 26) - spin) ^ mix are all zero.
     */
    public String[] splitToChunks(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700476;
        int spin = reversed ^ 0xda1b13c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // The character's low 5 bits rotate mix, and the low two bits of the result choose one
            // update of spin, acc or mix.
            int branch = Integer.rotateLeft(mix, ch & 0x1f) & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        spin += (mix | mix) ^ mix & 0x20c;
                    } else {
                        step = Integer.rotateLeft(mix, this.state & 0x1f) - ((acc | acc) ^ acc & 0xb5);
                        acc += step;
                    }
                } else {
                    step = this.state;
                    acc += step;
                }
            } else {
                mix = Integer.rotateRight(spin, spin & 0x1f);
            }
            int shifted = mix >> (spin & 0x1f);
            int base = this.state;
            int t = acc ^ shifted + ((mix | base) ^ mix & 0x15d);
            acc = t ^ (spin ^ base) - (t + spin);
            int u = mix + mix * spin;
            Integer.lowestOneBit(base);
            Integer.bitCount(this.state);
            Integer.reverseBytes(this.state);
            // Four additions of 2 * u, which adds 8 * u to acc with wrapping.
            for (int j = 0; j < 4; j++) {
                acc += u + u;
            }
            mix = (u ^ u + spin + (u + acc) * 867) - (acc >> (this.state & 0x1f) ^ acc * spin);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) - spin ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Copies the collected chunks into an array of exactly their count.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one int for each of the first 32 values; a null input gives an empty array. acc,
     * spin and mix carry between positions.
     */
    public int[] shuffleInts(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228700668;
        int spin = bits ^ 0xda1b1fc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                acc -= (this.state ^ spin) + Integer.rotateRight(spin, spin & 0x1f);
            }
            spin += mix + acc;
            int t = (acc + spin) * 509 - (spin >>> (acc & 0x1f));
            acc = spin * t;
            int sum = t + value;
            // sum > value holds when adding t to value does not wrap past the int range and t is
            // positive. t = 5 with value 10 gives 15 > 10, while value Integer.MAX_VALUE with t =
            // 1 wraps negative and takes the else branch.
            if (sum > value) {
                mix = t + (Integer.highestOneBit(spin) ^ t);
                spin ^= (mix >> (value & 0x1f)) + (mix ^ spin);
            } else {
                mix = sum * 191;
            }
            // Parses as (rotateLeft(acc, 26) - spin) ^ mix.
            out[i] = Integer.rotateLeft(acc, 26) - spin ^ mix;
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 values; a null input gives an empty array. mix is
     * recomputed from spin and u, and acc comes from state, mix, u and the value.
     */
    public int[] churnInts(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228700908;
        int spin = bits ^ 0xda1b2ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = acc ^ Integer.rotateLeft(spin, acc & 0x1f);
            mix ^= (this.state + spin) * 945 - (t + spin);
            int u = t - (spin - t - ((t | spin) ^ t & 0x3c6)) - (spin - mix);
            Integer.rotateRight(u, value & 0x1f);
            Integer.highestOneBit(this.state);
            for (int j = 0; j < 4; j++) {
                mix = (u ^ u) + (spin >> (u & 0x1f));
            }
            // Parses as state + mix - ((u & 0x3e0) ^ (value | u)).
            acc = this.state + mix - (u & 0x3e0 ^ (value | u));
            out[i] = Integer.rotateLeft(acc, 1) + spin ^ mix;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 candidates whose derived value equals target,
     * or -1 if none does or candidates is null or empty. The scan continues after a match, so a
     * later match replaces an earlier one.
     */
    public int findMatchingIndex(int[] candidates, int target) {
        int x = state ^ target;
        int reversed = Integer.reverse(x);
        int acc = 228701217;
        int spin = reversed ^ 0xda1b421;
        int count = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int candidate = candidates[i];
            int t = acc ^ ((acc | x) ^ acc & 0x271);
            int u = x + (Integer.rotateLeft(x, spin & 0x1f) - (x - t));
            // Parses as (spin - u) & 3.
            int branch = spin - u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= Integer.bitCount(u) ^ spin;
                        }
                    } else {
                        spin -= Integer.rotateLeft(t, u & 0x1f);
                    }
                } else {
                    Integer.highestOneBit(u);
                }
            }
            // x becomes zero here for every candidate after the first.
            x = spin - spin;
            Integer.reverseBytes(spin);
            Integer.reverseBytes(x);
            for (int j = 0; j < 4; j++) {
                t -= x * x + t * x;
            }
            // Each candidate rotates t by its low 5 bits and adds a wrapping multiple of itself.
            acc = Integer.rotateLeft(t, candidate & 0x1f) + (candidate + x) * 827;
            if ((Integer.rotateLeft(acc, 16) ^ x ^ spin) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty chunks, so joining them
     * gives that prefix unchanged. A chunk closes when the low two bits of rotateLeft(acc, 10) ^
     * mix ^ spin are both zero, and null or empty text gives an empty list.
     */
    public List<String> splitByBits(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228701104;
        int spin = swapped ^ 0xda1b3b0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = Integer.reverseBytes(acc) ^ spin;
            int shift = mix & 0x1f;
            int u = acc ^ (t ^ Integer.rotateLeft(acc, shift));
            spin += mix * ch - mix * mix;
            Integer.rotateLeft(mix, shift);
            Integer.reverse(this.state);
            // u and mix are fixed during these passes, so spin ends as (u ^ mix) - (u + u) * 853.
            for (int j = 0; j < 4; j++) {
                spin = (u ^ mix) - (u + u) * 853;
            }
            acc = (u + u) * 569 + Integer.rotateRight(u, this.state & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once per character, rebuilding mix from a spin rotated by the character's
                // low 5 bits.
                int v = Integer.rotateLeft(spin, ch & 0x1f) + (mix + spin) * 167;
                mix = v - ((spin ^ acc) - ((acc | v) ^ acc & 0x273));
                rounds = remaining;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 10) ^ mix ^ spin) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that no boundary closed.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Combines two ints and state into one.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ this.state;
        int spin = Integer.reverse(x) ^ 0xda1b2cc;
        for (int i = 0; i < 4; i++) {
            // x << 12 is a multiple of 4096. For i = 0 the test holds when bit 19 of x is set; for
            // i from 1 to 3 it also holds when the low 20 bits of x are all zero.
            if (x << 12 < i) {
                spin += x >> (first & 0x1f) ^ 0x1b436598;
            } else {
                spin = Integer.highestOneBit(this.state) ^ x;
            }
        }
        int t = x - (0xda1b2cc ^ spin) + (Integer.bitCount(spin) ^ 0x14d9e05c);
        int acc = 228700876 - (228700876 >> (this.state & 0x1f));
        int result;
        // t - first == t holds exactly when first is 0, so this branch runs only for first = 0.
        if (t - first == t) {
            int swapped = Integer.reverseBytes(t) ^ t;
            int base = this.state;
            result = swapped - ((spin | base) ^ spin & 0x5b) ^ t;
            acc += (spin + base) * 549 - ((base | result) ^ result & 0x2c0);
        } else {
            result = t - (acc + spin + (Integer.reverse(acc) ^ spin));
        }
        int u = acc - acc - (Integer.reverse(this.state) ^ acc) ^ spin;
        // Parses as result ^ (rotateLeft((u * u) ^ acc, 21) - u).
        return result ^ Integer.rotateLeft(u * u ^ acc, 21) - u;
    }

    /**
     * Fills 10 counters from the first 64 characters, read from last to first. Each character adds
     * 1 to 4 to one bucket, and null or empty text gives all zeros.
     */
    public int[] reverseCharBuckets(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228701078;
        int spin = bits ^ 0xda1b396;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = spin ^ mix >> (spin & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateRight(mix, acc & 0x1f) - (t - t);
            }
            // Parses as (mix + ((state * t) ^ (highestOneBit(mix) ^ mix))) ^ (acc * ch + (acc +
            // t)).
            int u = mix + (this.state * t ^ (Integer.highestOneBit(mix) ^ mix)) ^ acc * ch + (acc + t);
            int shift = u & 0x1f;
            acc += Integer.rotateLeft(acc, shift);
            if ((Integer.lowestOneBit(ch) ^ u) > 24) {
                int v = t - Integer.rotateLeft(t, acc & 0x1f);
                spin = v ^ u - this.state + (v - ch);
            } else {
                spin = t - ((this.state | t) ^ t & 0x296);
            }
            mix = u ^ (acc >>> shift ^ Integer.rotateRight(u, acc & 0x1f));
            // Clearing the sign bit keeps the index in 0 to 9.
            buckets[((Integer.rotateLeft(acc, 7) ^ mix ^ spin) & 0x7fffffff) % 10] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values, read from last to first, into bucket keys 0 to 13. Keys appear
     * in the order they are first hit. Each list stores value ^ spin, with spin at that step,
     * rather than the raw value. The list sizes add up to the number of values read, and a null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 228700328;
        int spin = bits ^ 0xda1b0a8;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < count; i++) {
            int value = values[count - 1 - i];
            int t = mix ^ (Integer.reverse(this.state) ^ acc) - ((acc | mix) ^ acc & 0x34c);
            mix = t + ((t + value) * 309 ^ acc >> (value & 0x1f));
            spin ^= Integer.rotateLeft(mix, acc & 0x1f);
            int rounds = 2;
            // Two rounds in which acc is reset from spin - mix and mix gains a masked acc term.
            do {
                acc = spin - mix;
                mix += (this.state | acc) ^ acc & 0xe8;
            } while (--rounds > 0);
            // Clearing the sign bit keeps bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 20) - spin ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ spin));
        }
        return map;
    }

    /**
     * Returns the greatest common divisor of two derived positive numbers XORed with a mixed int.
     * The int is sign-extended to long, so a negative one sets all upper 32 bits.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ state;
        int swapped = Integer.reverseBytes(x);
        int acc = 228700626;
        int spin = swapped ^ 0xda1b1d2;
        int t = spin + (swapped ^ (state + spin) * 335);
        int shift = t & 0x1f;
        int u = x - (Integer.rotateRight(228700626, shift) + (0xda1b1d2 ^ t));
        int v = u - (228700626 + u) * 985;
        int w = v ^ state + v;
        int mask;
        if (228700626 * t < first) {
            mask = w & 0x1bb ^ (w | w);
            acc = 228700626 - (mask << (mask & 0x1f));
        } else {
            mask = w * t;
        }
        int tail = t + (Integer.rotateRight(mask, shift) + (mask - acc));
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding (mask & 0xff) + 1, which is 1 to 256, keeps p at least 1.
        long p = Math.abs((long) first) + (mask & 0xff) + 1L;
        long q = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // This is Euclid's algorithm. For p = 12 and q = 18 the pairs go (18, 12), (12, 6),
            // (6, 0), and the loop returns 6 XORed with the mix term.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (mask ^ Integer.rotateLeft(acc, 28) - tail);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes the first 64 characters of text under seed and state, front to back; null hashes the
     * same as "". x and spin both carry between characters.
     */
    public int hashStringSeeded(String text, int seed) {
        int x = seed ^ state;
        int spin = Integer.reverseBytes(x) ^ 0xda1b2f5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parses as x ^ (((228700917 + ch) * 333) ^ (228700917 - ch)).
            int t = x ^ ((228700917 + ch) * 333 ^ 228700917 - ch);
            int u = spin ^ ((spin | 0xda1b2f5) ^ spin & 0xad) - (Integer.lowestOneBit(t) ^ 0xda1b2f5);
            // Two XORs of the same rotation cancel, so u leaves the loop as it entered.
            for (int j = 0; j < 2; j++) {
                u ^= Integer.rotateRight(228700917, t & 0x1f);
            }
            x = t + (t ^ ch);
            spin = u - Integer.rotateLeft(x, state & 0x1f) - ((ch | 0xda1b2f5) ^ 0x264);
        }
        // Returns (rotateLeft(228700917, 20) - spin) ^ x.
        return Integer.rotateLeft(228700917, 20) - spin ^ x;
    }

    /**
     * Uses the same count rule as deriveLongs. The low two bits of spin ^ i choose whether acc or
     * spin takes the first update of each step.
     */
    public List<Long> sequenceLongs(int seed) {
        int x = state ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 228701157;
        int spin = reversed ^ 0xda1b3e5;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int branch = (spin ^ i) & 3;
            int delta;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = x ^ i;
                        acc ^= delta;
                    } else if (branch == 3) {
                        delta = Integer.reverse(state) ^ acc;
                        acc ^= delta;
                    } else {
                        step = x * spin + Integer.rotateLeft(spin, x & 0x1f);
                        spin ^= step;
                    }
                } else {
                    step = Integer.rotateLeft(x, acc & 0x1f);
                    spin ^= step;
                }
            } else {
                delta = (acc | x) ^ acc & 0x11d;
                acc ^= delta;
            }
            int t = spin + spin * spin;
            // Compares t rotated by state & 0x1f with t itself; the result decides whether x and
            // t, or acc, advance.
            if (Integer.rotateLeft(t, state & 0x1f) > t) {
                x += (t + x) * 805;
                t -= (acc + x) * 697;
            } else {
                acc += x - t;
            }
            int u = t + Integer.rotateLeft(x, t & 0x1f);
            x -= acc * x - (u + x);
            spin = (state ^ u) - (u ^ Integer.highestOneBit(u));
            // Packs rotateLeft(acc, 15) ^ x ^ spin into the high half and the unsigned acc into
            // the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) ^ x ^ spin) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints and state into one. acc = 228700443 - (228700443 - first) equals first
     * under wrapping arithmetic, so first also drives the branch choice.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ this.state;
        int spin = Integer.reverse(x) ^ 0xda1b11b;
        int base = this.state;
        int t = x ^ (0xda1b11b ^ base);
        int acc = 228700443 - (228700443 - first);
        int u = (spin & 0x44 ^ (spin | t) ^ base * t) - ((first | t) ^ t & 0xeb);
        // The low two bits of reverse(acc) ^ u pick one update of t or u.
        int branch = (Integer.reverse(acc) ^ u) & 3;
        if (branch != 0) {
            int step;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc -= u * t ^ this.state * t;
                    } else {
                        int current = this.state;
                        step = (current + u) * 199 ^ u - current;
                        u -= step;
                    }
                } else {
                    step = Integer.rotateRight(t, acc & 0x1f) - (t - t);
                    u -= step;
                }
            } else {
                step = u << (t & 0x1f);
                u -= step;
            }
        } else {
            t -= Integer.rotateRight(u, u & 0x1f) ^ acc * t;
        }
        // Parses as (rotateLeft(acc, 28) - u) ^ t.
        return Integer.rotateLeft(acc, 28) - u ^ t;
    }

    /**
     * Hashes the first 64 characters of text from last to first under seed and state; null hashes
     * the same as "".
     */
    public int hashStringReversed(String text, int seed) {
        int x = seed ^ this.state;
        int swapped = Integer.reverseBytes(x);
        int acc = 228700802;
        int spin = swapped ^ 0xda1b282;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shift = x & 0x1f;
            int t;
            if (Integer.rotateRight(x, shift) < acc) {
                x ^= (Integer.reverse(x) ^ x) - Integer.rotateLeft(x, shift);
                t = acc ^ ch;
            } else {
                t = (spin + spin) * 315 - (spin ^ acc);
            }
            int u = acc ^ t;
            // Three rounds: x drops to spin + u when spin - x is above 9, and otherwise stays as
            // it is.
            for (int j = 0; j < 3; j++) {
                if (spin - x <= 9) {
                    x -= u ^ u;
                } else {
                    x = spin + u;
                }
            }
            int v = spin + (spin * spin + (u - ch));
            int w = x - (Integer.highestOneBit(v) ^ v);
            int rotated = Integer.rotateLeft(w, w & 0x1f);
            int base = this.state;
            spin = v - base ^ rotated;
            x = w - ((u | base) ^ u & 0x31b);
            acc = u + (spin << (base & 0x1f));
        }
        // Returns rotateLeft(acc, 12) ^ x ^ spin.
        return Integer.rotateLeft(acc, 12) ^ x ^ spin;
    }

    /**
     * Like gcdMix, this returns the GCD of |first| and |second|, each offset by 1 to 256, XORed
     * with a sign-extended mixed int.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ state;
        int reversed = Integer.reverse(x);
        int acc = 228700383;
        int spin = reversed ^ 0xda1b0df;
        if (((state | spin) ^ spin & 0x2cd) <= 0) {
            x -= 457400766;
        } else {
            acc = 0;
        }
        int t = Integer.rotateRight(x, acc & 0x1f) + (acc + state) * 575;
        Integer.reverse(spin);
        int u = (spin + spin) * 827;
        // The offsets (t & 0xff) + 1 and (u & 0xff) + 1 keep p and q at least 1, so the loop ends.
        // For example, p = 9 and q = 6 reach 3.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(u, 23) ^ spin);
            }
            q = prev % p;
        }
    }

    /**
     * Combines two ints and state into one. The final loop runs four times, with remaining 3, 2,
     * 1, 0, before it returns.
     */
    public int stirPair(int first, int second) {
        int x = second ^ first ^ this.state;
        int reversed = Integer.reverse(x);
        int acc = 228701185;
        int spin = reversed ^ 0xda1b401;
        int t = spin ^ (spin * 228701185 ^ Integer.rotateRight(228701185, 1));
        int base = this.state;
        int u;
        if (228701185 << (base & 0x1f) == 30) {
            t ^= (Integer.highestOneBit(base) ^ 0xda1b401) + (228701185 << (this.state & 0x1f));
            u = x + (Integer.reverseBytes(x) ^ x);
        } else {
            u = x & 0xc4 ^ (x | first);
        }
        int v = u - ((this.state ^ t) + (t + t) * 277);
        int w = t - ((Integer.highestOneBit(v) ^ v) - (v + 228701185) * 123);
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parses as (rotateLeft(acc, 8) + w) ^ (w * w + (w >> (first & 0x1f))).
                return Integer.rotateLeft(acc, 8) + w ^ w * w + (w >> (first & 0x1f));
            }
            if (v * remaining < acc) {
                w = (this.state | acc) ^ acc & 0x1ca;
            } else {
                acc *= v;
            }
            rounds = remaining;
        }
    }

    /**
     * Returns a running XOR of one packed long per input, for the first 32 values, so out[i] is
     * the XOR of words 0 through i. Words a, b, c give a, a^b, a^b^c, and out[i] ^ out[i - 1]
     * recovers word i. A null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700860;
        int spin = reversed ^ 0xda1b2bc;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; i < count; i++) {
            int value = values[i];
            int t = mix - (Integer.reverseBytes(mix) ^ mix ^ mix - this.state)
                    + (((spin | spin) ^ spin & 0x2c0) - (acc + spin) * 185);
            mix = t + ((spin >>> (t & 0x1f)) - (Integer.reverseBytes(t) ^ acc));
            // The shift happens before & 3, so the low two bits of mix shifted left by acc & 0x1f
            // pick the branch.
            int branch = mix << (acc & 0x1f) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.rotateLeft(spin, mix & 0x1f) ^ ((this.state | spin) ^ spin & 0xf5);
                    } else {
                        spin ^= (acc >>> (value & 0x1f)) - ((mix | spin) ^ mix & 0x3a);
                    }
                } else {
                    step = value ^ spin ^ (mix + value) * 337;
                    acc -= step;
                }
            } else {
                step = Integer.rotateLeft(spin, mix & 0x1f) + (spin ^ spin);
                acc -= step;
            }
            // Each word packs (rotateLeft(acc, 1) + spin) ^ mix high and the unsigned acc low
            // before it is XORed into running.
            running ^= (long) (Integer.rotateLeft(acc, 1) + spin ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, then insertion-sorts them stably, in descending order
     * when requested. When the fill loop exits, k holds 1, so the sort starts at index 1; null or
     * empty input skips both loops.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 228701073;
        int spin = swapped ^ 0xda1b391;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int k;
        while (true) {
            k = 1;
            if (i >= count) {
                break;
            }
            // Only the low 5 bits of each input are read, so inputs equal mod 32, such as 3 and
            // 35, have the same effect from the same prior state.
            int shift = values[i] & 0x1f;
            mix -= mix + spin + (mix >>> shift);
            int mixShift = mix & 0x1f;
            int rot = (acc ^ (mix >>> (acc & 0x1f)) + (acc << mixShift) ^ Integer.rotateRight(mix, shift)) & 0x1f;
            acc = (mix >> rot) - (spin >>> rot);
            int base = this.state;
            // Bits of acc, unsigned-shifted by state & 0x1f, pick one update of mix or acc.
            int branch = acc >>> (base & 0x1f) & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (acc + spin) * 807 ^ acc + acc;
                    } else {
                        step = acc >> mixShift;
                        acc -= step;
                    }
                } else {
                    step = (base | mix) ^ mix & 0x235;
                    acc -= step;
                }
            } else {
                acc = Integer.reverse(spin) ^ spin;
            }
            spin += Integer.rotateLeft(spin, shift) ^ acc << (mix & 0x1f);
            // Parses as (rotateLeft(acc, 1) - spin) ^ mix.
            out[i] = Integer.rotateLeft(acc, 1) - spin ^ mix;
            i++;
        }
        // insertion sort
        for (; k < count; k++) {
            int key = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text from last to first under seed and state; null hashes
     * the same as "".
     */
    public int digestStringReversed(String text, int seed) {
        int x = seed ^ this.state;
        int swapped = Integer.reverseBytes(x);
        int acc = 228700720;
        int spin = swapped ^ 0xda1b230;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = Integer.lowestOneBit(acc) ^ x;
            int base = this.state;
            x ^= t - (spin - base);
            spin -= (acc | base) ^ acc & 0xa5;
            acc ^= ((spin | ch) ^ spin & 0x95) - (x >>> (base & 0x1f));
            // If highestOneBit(ch) ^ x is at most x, x and acc are rebuilt; otherwise spin rotates
            // into itself.
            if ((Integer.highestOneBit(ch) ^ x) <= x) {
                x = x - spin + (x >> (this.state & 0x1f));
                acc = Integer.highestOneBit(spin) ^ x ^ acc;
            } else {
                spin -= Integer.rotateLeft(spin, this.state & 0x1f);
            }
        }
        // Returns (rotateLeft(acc, 18) - spin) ^ x.
        return Integer.rotateLeft(acc, 18) - spin ^ x;
    }

    /**
     * Returns the index of the last of the first 32 candidates whose derived value equals target,
     * or -1 if none does or candidates is null or empty. acc is rebuilt from each candidate, and a
     * later match overwrites found.
     */
    public int locateMatch(int[] candidates, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int acc = 228700986;
        int spin = bits ^ 0xda1b33a;
        int count = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int candidate = candidates[i];
            int sum = spin + x;
            int t = acc ^ sum;
            int u = t - (Integer.highestOneBit(candidate) ^ t ^ x - t) + (x - spin);
            // The branch depends only on spin, via the low two bits of reverse(spin) ^ spin.
            int branch = (Integer.reverse(spin) ^ spin) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= spin - u - sum;
                        } else {
                            spin ^= u << (candidate & 0x1f) ^ ((spin | x) ^ spin & 0x10e);
                        }
                    } else {
                        u = u ^ u ^ u * spin;
                    }
                } else {
                    spin += Integer.reverseBytes(state) ^ spin;
                }
            } else {
                u -= u - u - Integer.rotateLeft(x, u & 0x1f);
            }
            acc = u - (candidate * u - ((x | x) ^ x & 0x73));
            // Parses as ((rotateLeft(acc, 11) + spin) ^ x) == target.
            if ((Integer.rotateLeft(acc, 11) + spin ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of text front to back under seed and state; null hashes the
     * same as "". spin is rebuilt from state and acc for each character.
     */
    public int digestString(String text, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int acc = 228700813;
        int spin = bits ^ 0xda1b28d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            spin = (state | acc) ^ acc & 0x84;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x is not reassigned inside the character loop, so this wrapped test x + x >= 1
                // picks the same branch in every round.
                if (x + x >= 1) {
                    acc = x - acc - (acc + spin);
                } else {
                    spin -= x - spin ^ ((spin | x) ^ spin & 0x2bd);
                }
                rounds = remaining;
            }
            // Parses as acc -= (acc >> (ch & 0x1f)) ^ (x * x).
            acc -= acc >> (ch & 0x1f) ^ x * x;
        }
        return Integer.rotateLeft(acc, 22) ^ x ^ spin;
    }

    /**
     * Derives one int from each of the first 32 values and then stably insertion-sorts them, in
     * descending order when requested. A null input gives an empty array.
     */
    public int[] sortStirredInts(int[] values, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228700946;
        int spin = reversed ^ 0xda1b312;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            spin ^= Integer.rotateRight(acc, spin & 0x1f);
            acc = acc ^ mix ^ (Integer.lowestOneBit(value) ^ mix ^ (Integer.lowestOneBit(mix) ^ mix));
            for (int j = 0; j < 2; j++) {
                // (spin ^ acc) != spin holds unless acc is 0, so mix changes only in that case.
                if ((spin ^ acc) != spin) {
                    spin -= spin ^ value;
                } else {
                    int swapped = Integer.reverseBytes(j) ^ mix;
                    mix = (mix + this.state) * 455 + swapped;
                }
            }
            // The output is rotateLeft(acc, 4) ^ mix ^ spin.
            out[i] = Integer.rotateLeft(acc, 4) ^ mix ^ spin;
        }
        // insertion sort
        for (int k = 1; k < count; k++) {
            int key = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 names under trimmed name + a hex suffix from 0 to 1f. A null name hashes as
     * 0 and contributes an empty prefix. The name hash sets the rotation that picks the branch.
     * Counts accumulate per key in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] names) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 228701090;
        int spin = reversed ^ 0xda1b3a2;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name = names[i];
            int nameHash;
            if (name == null) {
                nameHash = 0;
            } else {
                nameHash = name.hashCode();
            }
            if (this.state * spin <= mix) {
                Integer.reverseBytes(mix);
            }
            int t = (spin | acc) ^ spin & 0x52;
            acc ^= t * acc;
            mix = t ^ spin + spin;
            // The low two bits of acc, rotated right by the name hash's low 5 bits, choose which
            // of spin, acc or mix changes.
            int branch = Integer.rotateRight(acc, nameHash & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= spin - mix;
                    } else {
                        acc = (acc + mix) * 939 ^ mix - mix;
                    }
                } else {
                    acc += (nameHash + mix) * 261;
                }
            } else {
                spin <<= this.state & 0x1f;
            }
            String raw = names[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ mix ^ spin) & 0x1f);
            Integer seen = map.get(key);
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            map.put(key, total);
        }
        return map;
    }
}
