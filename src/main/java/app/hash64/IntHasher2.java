/*
 * Derives hashes, checksums, bucket indices, text tags and split points from ints, doubles, bytes,
 * strings, int matrices and string maps, all keyed by the seed field. Each method starts from seed
 * plus its own start constants and folds every input element into a few int registers, usually
 * mix, acc and salt. It then combines those registers into the return value, packed into a long,
 * reduced to a bucket or character, or turned into a hex suffix. No method here assigns a field,
 * and seed is read fresh at every call, so changing seed changes every later result. Array and
 * string inputs are capped at 32 elements, 64 characters, or 16 by 16 for matrices, and null
 * arrays, strings and maps are treated as empty.
 */
package app.hash64;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher2 {
    public final long key2;
    /**
     * Public and mutable. Every method reads it when called and none writes it, so a caller that
     * changes it between two calls gets different outputs for the same input.
     */
    public int seed = 965573;

    public IntHasher2() {
        this.key2 = 42355622L;
    }

    /**
     * Returns a copy of at most the first 32 inputs, each multiplied by a positive factor taken
     * from the running state. Signs, zeros, NaN and infinities are therefore kept. For example,
     * 0.0 stays 0.0 and -2.0 stays negative. A null array yields an empty array.
     */
    public double[] scaleDoubles(double[] inputs) {
        int mix = this.seed;
        int acc = 42356180;
        int salt = Integer.reverse(mix) ^ 0x2864dd4;
        // Caps the work at 32 elements, so a 40-element input gives a 32-element result, and null
        // gives length 0.
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] scaled = new double[length];
        for (int i = 0; i < length; i++) {
            // The long-to-int cast keeps only the low 32 bits of the raw IEEE bit pattern, so two
            // doubles that differ only in their high word give the same bits here.
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            // Minus binds tighter than xor, and acc - acc is 0, so t is simply salt minus salt
            // rotated left by the low five bits of acc.
            int t = salt - (Integer.rotateLeft(salt, acc & 0x1f) ^ acc - acc);
            int j = 2;
            // The body runs twice, for j = 2 and then j = 1. Only the acc from the last pass,
            // which used j = 1, reaches the branch below.
            do {
                int r = Integer.rotateRight(t, this.seed & 0x1f) + (acc >>> (acc & 0x1f));
                acc = (t + j) * 843 - (r + r);
            } while (--j > 0);
            int u = t + mix - (mix >>> (acc & 0x1f));
            // Parsed as (acc * u) & 3, so the low two bits of the product pick one of four
            // updates. Masking with 3 gives 0 to 3 even for negative products.
            int branch = acc * u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= bits * acc;
                    } else {
                        acc += bits + t - ((u | acc) ^ u & 0x343);
                    }
                } else {
                    u += (acc + u) * 37 ^ Integer.rotateLeft(t, bits & 0x1f);
                }
            } else {
                // Because & binds tighter than ^, (u | u) ^ u & 0x1df is u with the bits of 0x1df
                // cleared. For u = 0x3ff this yields 0x220.
                acc = (u | u) ^ u & 0x1df;
            }
            salt = t + (t ^ acc);
            int h = Integer.highestOneBit(u) ^ salt;
            mix = h ^ (Integer.reverse(acc) ^ acc ^ h + acc);
            // The numerator factor is 1 to 128, from the low seven bits plus one. The denominator
            // |salt| + 1 is at least 1 and is computed in double, so salt = Integer.MIN_VALUE
            // gives 2147483649.0 with no int overflow.
            scaled[i] = inputs[i] * (((Integer.rotateLeft(acc, 30) - salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return scaled;
    }

    /**
     * Same contract as scaleDoubles (at most 32 outputs, sign-preserving positive factor, null
     * gives empty) but with a different state update. Here the input bits feed mix directly after
     * each element.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int mix = this.seed;
        int acc = 42355698;
        int salt = Integer.bitCount(mix) ^ 0x2864bf2;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] scaled = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            salt = (salt ^ (salt + salt) * 269) + this.seed * mix;
            // Three passes per element. The signed comparison of the arithmetically shifted mix
            // against mix decides between a multiply step and a shift step.
            for (int j = 0; j < 3; j++) {
                if (mix >> (acc & 0x1f) >= mix) {
                    acc ^= (acc + salt) * 897;
                } else {
                    acc ^= (acc >> (this.seed & 0x1f)) - (mix << (this.seed & 0x1f));
                }
            }
            acc += (acc + salt) * 695 - ((salt | mix) ^ salt & 0x238);
            // The low 32 bits of the current double's pattern enter the state here, so each output
            // depends on all earlier inputs as well as its own value.
            mix ^= bits * mix;
            scaled[i] = inputs[i] * (((Integer.rotateLeft(acc, 18) + salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return scaled;
    }

    /**
     * Single-int mixer with no input-dependent loop length. It seeds m with seed xor x, derives c
     * and t, runs three fixed rounds on m, and returns a combination of q, m and c.
     */
    public int scramble(int x) {
        int m = this.seed ^ x;
        int c = Integer.bitCount(m) ^ 0x2864c5a;
        int t = ((x + m) * 729 ^ 0x2864c5a) - (this.seed * c ^ c + m);
        int q = Integer.rotateRight(m, t & 0x1f) ^ t * m;
        // Runs exactly three times. Each round subtracts a rotation of c by m's low five bits and
        // xors with a term that includes q.
        for (int v = 3; v > 0; v--) {
            m = m - Integer.rotateRight(c, m & 0x1f) ^ (c >> (this.seed & 0x1f)) + (q + c);
        }
        return Integer.rotateLeft(q, 14) ^ m ^ c;
    }

    /**
     * Scans at most 32 entries and returns the position of the last one whose derived check value
     * equals target, or -1 if none match or the array is null or empty. Matches at positions 2 and
     * 7 return 7, because the loop keeps going after a hit.
     */
    public int findIndexOfHash(int[] hashes, int target) {
        int acc = 42356550;
        int salt = Integer.bitCount(this.seed ^ target) ^ 0x2864f46;
        int len = hashes == null ? 0 : Math.min(hashes.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int h = hashes[i];
            // A fresh two-slot array per element holds the two step sizes that the next loop
            // subtracts from cur.
            int[] steps = new int[2];
            int base = acc - (salt - salt + (acc + salt));
            int diff = base - salt;
            int cur = base ^ salt >>> (this.seed & 0x1f);
            steps[0] = diff * cur;
            steps[1] = salt ^ cur;
            for (int k = 0; k < 2; k++) {
                cur -= steps[k] + diff;
            }
            // Four rounds. salt grows only when diff + salt equals cur, otherwise cur shrinks by
            // salt + k.
            for (int k = 0; k < 4; k++) {
                if (diff + salt == cur) {
                    salt += salt >> (diff & 0x1f);
                } else {
                    cur -= salt + k;
                }
            }
            acc = cur - (salt - cur);
            // Plus binds tighter than xor, so this compares diff ^ (rotated acc + salt) with
            // target. idx is overwritten on each hit rather than returned early.
            if ((diff ^ Integer.rotateLeft(acc, 1) + salt) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, with key xor seed as the
     * starting state. Null input gives an empty array.
     */
    public byte[] transformBytes(byte[] inputs, int key) {
        int mix = key ^ this.seed;
        int p = 0x2864e7b ^ Integer.bitCount(mix);
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        byte[] y = new byte[length];
        for (int j = 0; j < length; j++) {
            // The byte is sign-extended when it enters int arithmetic, so 0xFF arrives as -1, not
            // 255.
            byte b = inputs[j];
            int s = this.seed;
            mix += mix - s;
            int t = mix - b + (p - p) >> (p & 0x1f);
            // An int comparison, so a wrapped sum counts. For example, s = Integer.MAX_VALUE and t
            // = 1 wrap to a negative total and take the extra mix step.
            if (s + t < 1) {
                mix += Integer.reverseBytes(1) ^ t ^ mix - this.seed;
            }
            p = Integer.bitCount(mix) ^ t;
            // The narrowing cast keeps only the low eight bits of the combined value.
            y[j] = (byte) (Integer.rotateLeft(t, 30) ^ mix ^ p);
        }
        return y;
    }

    /**
     * Like transformBytes, it maps at most 32 bytes one-to-one under key xor seed, using a
     * three-round inner loop and an overflow-sensitive branch. Null input yields an empty array.
     */
    public byte[] mixBytes(byte[] inputs, int key) {
        int mix = key ^ this.seed;
        int p = 0x2864cee ^ Integer.reverse(mix);
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        byte[] y = new byte[length];
        for (int j = 0; j < length; j++) {
            byte b = inputs[j];
            p ^= (p ^ mix) - (p - p);
            int v = 3;
            int s;
            int t;
            // Runs three times with v = 3, 2, 1. Only s and t from the final pass, which used v =
            // 1, are used below.
            do {
                int zero = p - p;
                s = this.seed;
                int u = zero - (p + s) * 101;
                t = u - (mix >>> (mix & 0x1f) ^ u + v);
            } while (--v > 0);
            int r = mix * s ^ (mix + s) * 421 ^ t;
            // True when adding mix to r does not wrap downward. For r = Integer.MAX_VALUE and mix
            // = 1 the sum wraps to MIN_VALUE, so r is instead recomputed as mix - p.
            if (r + mix > r) {
                mix += (mix | s) ^ mix & 0x3bd;
            } else {
                r = mix - p;
            }
            mix -= Integer.rotateRight(p, b & 0x1f);
            // The input byte, again sign-extended, enters the output through b * mix, and the
            // rotation amount used just above also came from its low five bits.
            y[j] = (byte) (Integer.rotateLeft(b * mix - (p + r) * 171 ^ r, 1) ^ mix ^ p);
        }
        return y;
    }

    /**
     * Counts at most 32 items under keys made of the trimmed item plus a one- or two-digit hex tag
     * from the running state. The LinkedHashMap keeps keys in order of first appearance. Identical
     * items at different positions can get different tags, so they are counted together only when
     * their tags coincide.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mix = this.seed;
        int acc = 42355629;
        int salt = Integer.reverse(mix) ^ 0x2864bad;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            // A null item hashes as 0 here and is keyed as the empty string below.
            int h = item == null ? 0 : item.hashCode();
            int base = acc + (mix - mix - (acc + salt) * 313);
            int t = (salt ^ base) - (mix + base);
            // Parsed as ((h + t) * 305) & 3, so the item's hash picks which of four updates is
            // applied to t or salt.
            int branch = (h + t) * 305 & 3;
            int count = 1;
            if (branch != 0) {
                if (branch == 1) {
                    t += salt + base;
                } else if (branch == 2) {
                    t = base >>> (salt & 0x1f) ^ (base + salt) * 515;
                } else {
                    int left;
                    int right;
                    if (branch != 3) {
                        left = Integer.lowestOneBit(base) ^ base;
                        right = Integer.rotateLeft(salt, t & 0x1f);
                    } else {
                        left = salt - t;
                        right = salt << (base & 0x1f);
                    }
                    int delta = left - right;
                    salt += delta;
                }
            } else {
                int delta = Integer.rotateRight(t, this.seed & 0x1f);
                salt += delta;
            }
            salt -= salt - base - (Integer.reverseBytes(base) ^ salt);
            mix = t * base - (salt << (salt & 0x1f)) + t;
            int shift = mix & 0x1f;
            acc = base - ((mix << shift) + Integer.rotateRight(mix, shift));
            // The tag is the low five bits, 0 to 31, printed in lowercase hex. For example, 13
            // gives "d" and 26 gives "1a". Trimming makes " a" and "a" share the same base.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ mix ^ salt) & 0x1f);
            // An absent key starts at 1. An existing key's count is raised by one, so the same key
            // seen three times ends at 3.
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long. Jagged rows are allowed, and null
     * rows are skipped without touching the state. A null or empty matrix returns the packing of
     * the start state.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.seed;
        int acc = 42356380;
        int salt = Integer.reverseBytes(mix) ^ 0x2864e9c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped entirely, so it leaves no trace in the result.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int t = salt - (mix + salt - salt * mix);
                    int s = this.seed;
                    // The branch depends on mix and seed only. The cell value v influences the
                    // state only later, through the shift amount below.
                    int branch = mix * s & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc = Integer.rotateRight(mix, s & 0x1f) ^ (t ^ mix);
                        } else {
                            mix ^= ((acc | acc) ^ acc & 0x28b) + (s + acc);
                        }
                    } else {
                        int rot = Integer.rotateLeft(acc, s & 0x1f);
                        mix = Integer.rotateRight(mix, this.seed & 0x1f) ^ rot;
                    }
                    if (t - t < 5) {
                        mix ^= t >>> (acc & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f);
                        acc ^= t - acc - (acc ^ mix);
                    } else {
                        acc -= t - acc + (this.seed + mix);
                    }
                    // Only the low five bits of the cell value are used, so cells differing by a
                    // multiple of 32 give the same shift.
                    int shift = v & 0x1f;
                    int u = mix * t + (t >> shift);
                    salt = Integer.rotateLeft(acc, shift) + u * t;
                    mix = this.seed * salt ^ salt >>> (salt & 0x1f);
                }
            }
        }
        // The shift binds tighter than xor, and & binds tighter than ^. The high 32 bits come from
        // the mixed expression and the low 32 bits are acc read as unsigned. Sign extension of the
        // cast int is shifted out.
        return (long) (Integer.rotateLeft(acc, 20) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a string of the same length as the input, capped at 64, built from the input read
     * back to front. Every output character is in the range 32 (space) to 95 (underscore). Null is
     * treated as "".
     */
    public String mixString(String s) {
        int mix = this.seed;
        int acc = 42356107;
        int salt = Integer.bitCount(mix) ^ 0x2864d8b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end, so the first output character depends on the last
            // input character.
            char ch = s.charAt(len - 1 - i);
            for (int k = 2; k >= 0; k--) {
                int d = salt - acc;
                mix = d + (((d | k) ^ d & 0x22a) + (Integer.highestOneBit(salt) ^ salt));
            }
            mix -= Integer.reverseBytes(salt) ^ acc ^ acc * acc;
            acc ^= mix ^ salt;
            // Multiplying by a zero character sets salt to 0. Later characters then start from
            // that reset salt.
            salt *= ch;
            // The low six bits plus 32 give 32 to 95. For example, 0 maps to a space and 63 maps
            // to an underscore.
            out.append((char) (((Integer.rotateLeft(acc, 22) ^ mix ^ salt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * For each of at most 32 inputs, adds a packed 64-bit value to a running total and stores the
     * total so far. Element j is therefore the sum of the first j + 1 contributions. Null gives an
     * empty array.
     */
    public long[] accumulateLongs(int[] inputs) {
        int mix = this.seed;
        int acc = 42356599;
        int salt = Integer.reverse(mix) ^ 0x2864f77;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] y = new long[length];
        long sum = 0L;
        for (int j = 0; j < length; j++) {
            int v = inputs[j];
            int t = acc + ((mix | salt) ^ mix & 0x1ba);
            mix ^= (t >> (salt & 0x1f)) - (mix ^ t);
            int k = 2;
            // Two rounds, for k = 2 then k = 1. The test mix * salt == salt holds, for instance,
            // when mix is 1 or salt is 0.
            do {
                t -= mix * salt == salt ? Integer.rotateRight(mix, this.seed & 0x1f) + (mix ^ mix) : t - k;
            } while (--k > 0);
            int u = t - (t - salt - (v + salt) * 763);
            salt += u ^ salt ^ salt * u;
            int branch = Integer.rotateLeft(salt, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (u | salt) ^ u & 0x259;
                        } else {
                            u += mix >> (mix & 0x1f);
                        }
                    } else {
                        mix += (mix + mix) * 577;
                    }
                } else {
                    mix += this.seed + mix - (u + salt) * 487;
                }
            } else {
                salt ^= (salt | salt) ^ salt & 0x347 ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = u - (u - u - ((salt | u) ^ salt & 0x2ff));
            // The same high/low packing as in hashMatrix. The long sum wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 14) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
            y[j] = sum;
        }
        return y;
    }

    /**
     * Same contract as countHashedStrings, with at most 32 items counted under the trimmed item
     * plus a hex tag from 0 to 1f, in first-seen order. Here the item affects the state only
     * through the number of set bits in its hashCode.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int mix = this.seed;
        int acc = 0x2864e48 ^ Integer.bitCount(mix);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int mixed = acc * mix;
            int doubled = acc + acc;
            // Three rounds. Since doubled ^ doubled is 0, the first branch runs whenever doubled
            // is zero or negative, and otherwise mix is rebuilt from p's lowest set bit and mixed.
            for (int p = 0; p < 3; p++) {
                if ((doubled ^ doubled) >= doubled) {
                    mixed = doubled >>> (mix & 0x1f) ^ Integer.rotateLeft(doubled, this.seed & 0x1f);
                } else {
                    mix = Integer.lowestOneBit(p) ^ mixed;
                }
            }
            int u = mixed + (mixed << (doubled & 0x1f) ^ doubled + mix);
            int shift = u & 0x1f;
            acc = doubled * u - Integer.rotateRight(u, shift) - ((Integer.bitCount(h) ^ mix) - this.seed * mix);
            int branch = (Integer.highestOneBit(u) ^ u) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u = (u + this.seed) * 71;
                    } else {
                        acc -= acc + u;
                    }
                } else {
                    u -= Integer.bitCount(mix) ^ acc;
                }
            } else {
                mix = acc << shift;
            }
            // Plus binds tighter than xor: the tag is ((rotated u + acc) ^ mix) & 0x1f. A null
            // item is keyed as just the tag.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(u, 7) + acc ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes at most the first 64 characters in forward order. seedOverride is xored with seed, so
     * an override equal to seed starts mix at 0. A null string returns the hash of the empty start
     * state.
     */
    public int hashStringWithSeed(String s, int seedOverride) {
        int mix = seedOverride ^ this.seed;
        int acc = 42355779;
        int active = Integer.bitCount(mix) ^ 0x2864c43;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int p = (mix ^ acc) + (acc ^ active);
            active ^= active * active ^ (this.seed + mix) * 687;
            int k = 3;
            int current;
            // Three rounds per character. Each round subtracts p * ch from p and folds k's bit
            // reversal into active.
            do {
                p -= p * ch;
                int r = Integer.reverse(k) ^ mix;
                current = this.seed;
                active -= r ^ active * current;
            } while (--k > 0);
            acc = active * mix ^ p;
            int sum = acc + mix;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= ch ^ active ^ sum;
                        } else {
                            mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ sum * 987;
                        }
                    } else {
                        acc -= Integer.rotateRight(acc, active & 0x1f);
                    }
                } else {
                    mix ^= Integer.reverse(mix) ^ mix;
                }
            } else {
                active ^= ch + active - (mix - current);
            }
        }
        // Parsed as (rotateLeft(acc, 30) + active) ^ mix.
        return Integer.rotateLeft(acc, 30) + active ^ mix;
    }

    /**
     * Walks at most 32 inputs from last to first and files each under a bucket 0 to 4. Bucket keys
     * appear in the order they are first used. The lists hold v ^ salt for the salt of that step,
     * not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] inputs) {
        int mix = this.seed;
        int acc = 42356302;
        int salt = Integer.bitCount(mix) ^ 0x2864e4e;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Reversed traversal, so the first list entry in any bucket comes from the latest
            // matching input position.
            int v = inputs[length - 1 - i];
            int shift = salt & 0x1f;
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= (Integer.reverseBytes(salt) ^ salt) - (salt + mix);
                        } else {
                            int s = this.seed;
                            mix ^= mix - s + Integer.rotateRight(mix, s & 0x1f);
                        }
                    } else {
                        salt -= (Integer.reverse(this.seed) ^ mix) - Integer.rotateLeft(mix, shift);
                    }
                } else {
                    acc += Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                acc -= salt >>> (mix & 0x1f);
            }
            int t = salt + (salt >> (this.seed & 0x1f));
            acc = t - (acc + mix * acc);
            salt = t + (((t | acc) ^ t & 0x1ff) + t * t);
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc += acc * acc;
            }
            // Clearing the sign bit keeps the remainder non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 5 is 2.
            int bucket = ((Integer.rotateLeft(acc, 23) + salt ^ mix) & 0x7fffffff) % 5;
            // A bucket's list is created the first time that bucket is hit, so buckets that get no
            // element are absent from the map rather than empty.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return buckets;
    }

    /**
     * Single-int mixer. It seeds m from seed xor x, derives c and t with one multiply step, runs
     * three fixed subtraction rounds on u, and combines t, c and u.
     */
    public int mixInt(int x) {
        int m = this.seed ^ x;
        int c = 0x2864d0c ^ Integer.bitCount(m);
        int rot = Integer.rotateRight(c, m & 0x1f);
        int t = rot ^ (rot + x) * 719 - ((m | m) ^ m & 0xfd);
        int u = m - (t >>> (t & 0x1f) ^ (t ^ x)) - (Integer.highestOneBit(c) ^ c);
        // Three rounds, each subtracting the same product c * t, so u drops by 3 * c * t with int
        // wraparound.
        for (int i = 0; i < 3; i++) {
            u -= c * t;
        }
        return Integer.rotateLeft(t, 29) + c ^ ((t | c) ^ t & 0x3d7) - (u >> (x & 0x1f));
    }

    /**
     * Spreads weights over 16 buckets for at most 64 characters read from the end. Each character
     * adds 1 to 4 to one bucket, so the total weight lies between the character count and four
     * times it. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int acc = 42356310;
        int salt = Integer.reverse(mix) ^ 0x2864e56;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of the character act here, as a shift amount.
            acc += acc >>> (s.charAt(len - 1 - i) & 0x1f);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(mix, acc & 0x1f) > 14) {
                    acc += acc;
                } else {
                    salt ^= (mix | salt) ^ mix & 0xaa ^ salt - this.seed;
                }
            }
            int t = mix + (salt + mix) * 361;
            int u = salt ^ ((t | t) ^ t & 0xf9) + Integer.rotateRight(t, salt & 0x1f);
            salt = u + (u ^ t);
            mix = t ^ t - acc;
            // The sign bit is masked off before % 16, so the index is 0 to 15. The added weight is
            // the low two bits of salt plus one.
            buckets[((Integer.rotateLeft(acc, 18) - salt ^ mix) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last position among at most 32 values whose derived check equals target, or -1
     * if none. target also seeds mix, so the same values can match at different positions for
     * different targets.
     */
    public int findIndexOfScramble(int[] values, int target) {
        int mix = this.seed ^ target;
        int acc = 42356315;
        int salt = Integer.reverse(mix) ^ 0x2864e5b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix += (Integer.lowestOneBit(mix) ^ acc) - (acc ^ acc);
            // Since & binds tighter than ^, the left side is (mix | v) ^ (mix & 0x2f5), compared
            // signed with v.
            if (((mix | v) ^ mix & 0x2f5) <= v) {
                salt = mix + acc;
                mix += acc >>> (salt & 0x1f) ^ mix * salt;
            } else {
                acc -= Integer.rotateLeft(mix, this.seed & 0x1f) + (salt ^ acc);
            }
            acc = (acc ^ mix - v + (acc + acc) * 219) - (Integer.reverse(v) ^ salt) ^ this.seed * salt ^ ((mix | salt) ^ mix & 0x211);
            for (int k = 0; k < 4; k++) {
                if (mix - mix < salt) {
                    acc = acc & 0x26c ^ (acc | mix);
                } else {
                    acc -= Integer.reverseBytes(acc) ^ salt;
                }
            }
            // idx is replaced on every hit, so the last match wins.
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ salt) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * suffix. Each value is passed through String.valueOf. A null map gives an empty map, and a
     * null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int acc = 42355760;
        int salt = Integer.reverseBytes(mix) ^ 0x2864c30;
        Map<String, String> out = new LinkedHashMap<>();
        // This returns before the prefix is normalised, so a null input with a null prefix still
        // yields an empty map.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int t = mix - ((salt + h) * 283 + (acc + this.seed));
            acc = salt ^ t ^ (Integer.bitCount(salt) ^ salt);
            int s = this.seed;
            int u = s ^ t ^ ((t | s) ^ t & 0x39f);
            int j = 3;
            // Three rounds. Each either grows acc or rotates t by its own low five bits, depending
            // on a signed comparison with u.
            do {
                if ((Integer.reverseBytes(t) ^ acc) < u) {
                    acc += u + t ^ (Integer.bitCount(h) ^ u);
                } else {
                    t = Integer.rotateLeft(t, t & 0x1f);
                }
            } while (--j > 0);
            salt = u + acc ^ u - t;
            mix = t - (salt + t) * 403;
            // toHexString prints the full int as unsigned, so a negative value gives eight digits,
            // for example "ffffffff". If two entries produce the same built key, the later one
            // overwrites the earlier.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - salt ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, taken from the end, into consecutive pieces. Each
     * piece holds the characters in reversed order and ends where the state test fires. Null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int mix = this.seed;
        int acc = 42356022;
        int salt = Integer.reverse(mix) ^ 0x2864d36;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversed reading: for "abc" the characters are appended as c, b, a.
            char ch = input.charAt(len - 1 - i);
            int t;
            if (mix >> (this.seed & 0x1f) <= ch) {
                t = acc - (Integer.highestOneBit(acc) ^ acc);
                salt -= t - t;
            } else {
                t = acc ^ (salt + salt) * 741 + (mix + acc);
            }
            acc = t + ((Integer.reverseBytes(ch) ^ salt) + (this.seed + mix));
            int u = salt >>> (acc & 0x1f) ^ mix * ch;
            int w = (acc ^ acc) + (mix ^ ch);
            int k = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ u) == k) {
                    u = ((acc | acc) ^ acc & 0x18c) + Integer.rotateLeft(w, u & 0x1f);
                } else {
                    w -= Integer.rotateRight(acc, this.seed & 0x1f);
                }
            } while (--k > 0);
            salt = w * ch;
            mix = (this.seed * acc ^ acc + acc) + w;
            cur.append(ch);
            // The character is appended before the test, so no piece is ever empty. A cut happens
            // when bits 0 and 2 of the value are both clear.
            if (((Integer.rotateLeft(acc, 29) ^ mix ^ salt) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form a final piece.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Forward hash of at most 64 characters, with seedOverride xored into seed. It uses a fixed
     * three-round step on u and one of three updates per character. Null is treated as "".
     */
    public int hashWithSeed(String s, int seedOverride) {
        int x = seedOverride ^ this.seed;
        int acc = 42355640;
        int m = Integer.reverseBytes(x) ^ 0x2864bb8;
        if (s == null) {
            s = "";
        }
        int loop = Math.min(s.length(), 64);
        for (int i = 0; i < loop; i++) {
            char ch = s.charAt(i);
            int t = (acc + m) * 185 + x * ch;
            int u = x + ((Integer.reverseBytes(this.seed) ^ t) - Integer.rotateLeft(m, this.seed & 0x1f));
            Integer.highestOneBit(this.seed);
            for (int k = 0; k < 3; k++) {
                u -= m * u;
            }
            // Parsed as (u - m) & 3. Values 2 and 3 share the same update of m.
            int branch = u - m & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= ((u | ch) ^ u & 0x34c) - t * t;
                } else {
                    t -= (t ^ ch) - Integer.rotateLeft(t, u & 0x1f);
                }
            } else {
                u ^= u * t + (Integer.reverseBytes(this.seed) ^ m);
            }
            acc = t + (u & 0x1cf ^ (u | m) ^ m >>> (this.seed & 0x1f));
            x = m * ch + (acc ^ ch) + (ch + m) * 501;
        }
        // The three registers are xored, with acc rotated left by 9 first.
        return Integer.rotateLeft(acc, 9) ^ x ^ m;
    }

    /**
     * Mirror of accumulateLongs, but each packed contribution is subtracted. Element j holds the
     * negated sum of the first j + 1 contributions, with long wraparound.
     */
    public long[] runningDiffs(int[] inputs) {
        int mix = this.seed;
        int acc = 42356326;
        int salt = Integer.bitCount(mix) ^ 0x2864e66;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] y = new long[length];
        long sum = 0L;
        for (int j = 0; j < length; j++) {
            int v = inputs[j];
            mix += Integer.rotateRight(acc, this.seed & 0x1f) + (salt >> (salt & 0x1f));
            int t = salt + (v + acc) * 89;
            // Runs exactly once, with k = 0. Then t * k is 0, so the first branch is taken only
            // when t is 0.
            for (int k = 0; k >= 0; k--) {
                if (t * k == t) {
                    t -= ((acc | acc) ^ acc & 0x17e) - ((this.seed | t) ^ t & 0x29);
                } else {
                    t = (t + acc) * 11 ^ this.seed + acc;
                }
            }
            acc = (acc - mix ^ (acc ^ acc)) + (t + t);
            salt = t - (Integer.rotateLeft(acc, this.seed & 0x1f) + (mix - mix));
            // Same high/low packing as elsewhere: high word from the mixed expression, low word
            // acc as unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 8) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
            y[j] = sum;
        }
        return y;
    }

    /**
     * Produces one value per position for at most 32 positions from the seed-driven state, then
     * insertion-sorts them. Null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean ascending) {
        int mix = this.seed;
        int acc = 42356326;
        int salt = Integer.reverseBytes(mix) ^ 0x2864e66;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int x = arr[i];
            int shift = mix & 0x1f;
            salt -= Integer.rotateLeft(salt, shift) ^ (mix + salt) * 405;
            int branch = (acc + salt) * 779 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = acc ^ salt ^ acc - salt;
                } else {
                    salt = mix * mix ^ (salt & 0xeb ^ (this.seed | salt));
                }
            } else {
                salt = mix >>> shift ^ salt * acc;
            }
            acc -= (salt + acc) * 685;
            mix = acc << (acc & 0x1f);
            sorted[i] = Integer.rotateLeft(acc, 16) + salt ^ mix;
        }
        // A stable insertion sort. With ascending true, elements smaller than key are shifted
        // right, so larger values come first: [3, 1, 2] becomes [3, 2, 1]. With false, the result
        // is [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Same output shape as prefixKeys (prefix + key + hex of a mixed value, values via
     * String.valueOf, insertion order kept, later duplicates overwrite). Here the key text itself
     * never enters the state, so the suffix depends only on seed and the entry's position.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int acc = 42355677;
        int salt = Integer.reverseBytes(mix) ^ 0x2864bdd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // A fresh four-term array per entry. Each term is subtracted from acc in turn by the
            // loop below.
            int[] y = new int[4];
            int t = salt ^ salt + mix;
            salt = t + ((t | t) ^ t & 0x11c);
            acc += acc >>> (acc & 0x1f) ^ (Integer.bitCount(salt) ^ acc);
            y[0] = (acc | acc) ^ acc & 0x1d4;
            y[1] = (this.seed + salt) * 727;
            y[2] = (mix + mix) * 985;
            y[3] = salt >> (mix & 0x1f);
            for (int p = 0; p < 4; p++) {
                acc -= y[p] ^ acc ^ salt << (acc & 0x1f);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + salt ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order. A piece ends after any character at
     * which bits 0 and 2 of the mixed state are clear. Pieces are never empty, and null or empty
     * input gives an empty list.
     */
    public List<String> splitByFlag(String input) {
        int mix = this.seed;
        int acc = 42356346;
        int salt = Integer.reverse(mix) ^ 0x2864e7a;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = input.charAt(j);
            int t = (Integer.reverse(mix) ^ acc) - (acc ^ Integer.reverse(acc));
            // acc is rebuilt from the current character and salt, not accumulated. History reaches
            // it only through salt and t.
            acc = Integer.reverseBytes(ch) ^ salt;
            for (int k = 0; k < 2; k++) {
                acc += Integer.highestOneBit(ch) ^ salt;
                salt ^= (acc | t) ^ acc & 0x127;
            }
            mix = t - (Integer.reverse(ch) ^ salt ^ (Integer.bitCount(ch) ^ salt));
            salt = (salt << (this.seed & 0x1f)) - (mix >> (salt & 0x1f));
            cur.append(ch);
            // Same cut rule as splitChunks, with a rotation of 7.
            if (((Integer.rotateLeft(acc, 7) ^ mix ^ salt) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps each of at most 64 characters, read from the end, to one character from 32 to 95. The
     * output has the input's capped length. Null is treated as "".
     */
    public String reverseMix(String s) {
        int mix = this.seed;
        int acc = 42356113;
        int salt = Integer.reverseBytes(mix) ^ 0x2864d91;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Because & binds tighter than ^, the inner value is mix with the bits of 0x66
            // cleared, and bit 1 is among them. Masking with 3 therefore leaves only mix's lowest
            // bit: salt changes only when that bit is 1.
            int branch = ((mix | mix) ^ mix & 0x66) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2 && branch != 3) {
                        salt ^= Integer.bitCount(mix) ^ salt;
                    }
                } else {
                    salt -= (this.seed + mix) * 7 + (acc - acc);
                }
            }
            int t = Integer.highestOneBit(salt) ^ salt ^ (salt ^ ch);
            acc = (t ^ Integer.rotateRight(t, this.seed & 0x1f) - Integer.rotateRight(mix, t & 0x1f))
                    + ((Integer.bitCount(ch) ^ mix) - ((mix | salt) ^ mix & 0x101));
            // Same character range as mixString: the low six bits plus 32.
            out.append((char) (((Integer.rotateLeft(acc, 5) ^ mix ^ salt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Weighted 16-bucket tally of at most 64 characters read back to front, as in charHistogram
     * but with a different state update. Each character adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String input) {
        int mix = this.seed;
        int acc = 42356102;
        int salt = Integer.bitCount(mix) ^ 0x2864d86;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int branch = (salt + mix) * 285 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.rotateLeft(mix, mix & 0x1f);
                        } else {
                            mix = salt ^ ch;
                        }
                    } else {
                        salt = salt << (ch & 0x1f) ^ this.seed + mix;
                    }
                } else {
                    mix ^= ch * salt;
                }
            } else {
                salt ^= this.seed ^ acc ^ (Integer.lowestOneBit(salt) ^ acc);
            }
            mix ^= (salt + acc) * 515 ^ Integer.rotateRight(mix, this.seed & 0x1f);
            salt -= (acc ^ mix) - (this.seed + salt);
            acc = (salt + salt) * 339 ^ mix * salt;
            for (int k = 0; k < 3; k++) {
                // Each round sets acc to acc - 2 * acc, which is -acc, so three rounds leave -acc,
                // with Integer.MIN_VALUE staying unchanged.
                acc -= acc + acc;
            }
            // The masked, non-negative value mod 16 picks the bucket. The weight is the low two
            // bits of salt plus one.
            buckets[((Integer.rotateLeft(acc, 11) ^ mix ^ salt) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds two positive offsets from a and b plus seed-driven bytes, runs Euclid on them, and
     * returns that divisor xored with further mixed state.
     */
    public long gcd(int a, int b) {
        int s = a ^ b ^ this.seed;
        int v = Integer.rotateLeft(Integer.reverse(s) ^ 0x2864e0e, this.seed & 0x1f);
        int shift = a & 0x1f;
        int p = 42356238 - ((v >> 14) + Integer.rotateRight(s, shift));
        int mix = this.seed;
        if ((v + mix) * 623 >= a) {
            v = (s ^ mix) - (Integer.highestOneBit(a) ^ s);
            int cur = this.seed;
            p ^= (v << (cur & 0x1f)) - ((cur | v) ^ v & 0x33d);
        } else {
            s += v + a;
        }
        int w = v ^ Integer.rotateRight(v, shift) - (s - v);
        int z = s - (w * a + (s + p));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // a byte and one keeps both operands at least 1, so the loop ends and never divides by
        // zero.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Minus binds tighter than xor. The int term is sign-extended to long before the xor, so a
        // negative mix sets all high 32 bits of the result.
        return x ^ (z ^ Integer.rotateLeft(p, 19) - w);
    }

    /**
     * Same output shape as prefixKeys: prefix + key + unsigned hex suffix, values via
     * String.valueOf, insertion order kept. A null map gives an empty map, and a null prefix
     * counts as "".
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int acc = 42355968;
        int salt = Integer.reverseBytes(mix) ^ 0x2864d00;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int s = this.seed;
            int t = mix - (acc + acc ^ mix << (s & 0x1f));
            int rot = Integer.rotateLeft(t, s & 0x1f);
            int prod = salt * rot;
            // Branches 2 and 3 share one update. The key's hash is used only in branch 1, as a
            // shift amount.
            int branch = prod & 3;
            if (branch != 0) {
                if (branch == 1) {
                    rot -= salt << (h & 0x1f) ^ prod;
                } else {
                    salt += rot - this.seed ^ (t + t) * 931;
                }
            } else {
                salt += (salt + rot) * 343;
            }
            acc = rot - (((salt | salt) ^ salt & 0x125) + this.seed * salt);
            mix = t + (salt + salt ^ salt << (t & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ mix ^ salt), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * One output int per input for at most 32 inputs. The input enters through the rotation amount
     * and the branch choice. Null gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = this.seed;
        int acc = 42356158;
        int salt = Integer.reverseBytes(mix) ^ 0x2864dbe;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] mixed = new int[length];
        for (int i = 0; i < length; i++) {
            int x = arr[i];
            int s = this.seed;
            mix ^= acc + s - (s + acc);
            int rot = Integer.rotateLeft(acc, x & 0x1f);
            // Since & binds tighter than ^, this is ((salt | x) ^ (salt & 0x320)) & 3, so x's two
            // low bits help pick the branch.
            int branch = ((salt | x) ^ salt & 0x320) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rot = salt * salt + (mix - this.seed);
                } else {
                    salt += salt - x;
                }
            } else {
                salt ^= (Integer.bitCount(this.seed) ^ salt) - (mix >>> (mix & 0x1f));
            }
            acc = rot + ((rot | mix) ^ rot & 0x12a);
            // Each output combines acc, mix and salt as they stand after that element, so outputs
            // depend on all earlier inputs.
            mixed[i] = Integer.rotateLeft(acc, 16) ^ mix ^ salt;
        }
        return mixed;
    }

    /**
     * Derives one value per input for at most 32 inputs, then applies the same stable insertion
     * sort as sortInts. With ascending true, larger values come first.
     */
    public int[] transformAndSort(int[] inputs, boolean ascending) {
        int mix = this.seed;
        int acc = 42356058;
        int salt = Integer.bitCount(mix) ^ 0x2864d5a;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int x = inputs[i];
            int t;
            // The first form is used only when salt + acc equals mix exactly, with int wraparound.
            if (salt + acc == mix) {
                int d = (salt + salt) * 325;
                t = d - (mix + x ^ this.seed + d);
            } else {
                t = acc ^ (mix + x) * 305;
            }
            int u = salt + (Integer.lowestOneBit(this.seed) ^ salt ^ (this.seed + salt) * 545);
            acc = t - (Integer.reverse(u) ^ u);
            salt = u + ((mix >>> (u & 0x1f)) + mix * mix);
            mix -= (Integer.bitCount(acc) ^ acc) - (x + mix) * 951;
            sorted[i] = Integer.rotateLeft(acc, 13) - salt ^ mix;
        }
        for (int i = 1; i < length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Passes x through a newly created helper on every call, then mixes that result with seed
     * using a single four-way branch. All later steps see x only through the helper's result.
     */
    public int mixWithHelper(int x) {
        int scrambled = new HashMixer11().scrambleInt(x);
        int m = this.seed ^ scrambled;
        int acc = 42355866;
        int b = Integer.reverseBytes(m) ^ 0x2864c9a;
        int p = m + Integer.rotateRight(b, b & 0x1f);
        int q = b - (this.seed + b) * 537;
        int r = p - ((Integer.highestOneBit(42355866) ^ q) + (this.seed + q))
                - (Integer.highestOneBit(42355866) ^ 0x2864c9a);
        // The branch depends only on q, and therefore on the helper's result and seed, not on x
        // directly.
        int branch = (Integer.reverseBytes(q) ^ 0x2864c9a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        r ^= q ^ q;
                    } else {
                        q ^= (scrambled + 42355866) * 121;
                    }
                } else {
                    acc = 42355866 - (this.seed ^ q);
                }
            } else {
                r = r * 42355866 ^ Integer.rotateLeft(q, scrambled & 0x1f);
            }
        } else {
            q = q - 42355866 + scrambled * r;
        }
        // Parsed as r ^ q ^ (rotateLeft(acc, 6) + q).
        return r ^ q ^ Integer.rotateLeft(acc, 6) + q;
    }

    /**
     * Maps at most 64 characters, in forward order, to characters from 32 to 95, one for one. Null
     * is treated as "".
     */
    public String mixChars(String s) {
        int mix = this.seed;
        int acc = 42356605;
        int y = Integer.bitCount(mix) ^ 0x2864f7d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            y = y + ch - Integer.rotateLeft(y, shift);
            int jj = 4;
            int cur;
            // Four rounds. cur always ends equal to seed, and mix always ends as y - acc from the
            // last round.
            do {
                int rot = Integer.rotateRight(y, mix & 0x1f);
                cur = this.seed;
                y = (y & 0x10e ^ (y | cur)) + rot;
                mix = y - acc;
            } while (--jj > 0);
            acc += (y ^ acc) - (acc ^ ch);
            int yShift = y & 0x1f;
            int z = mix ^ (mix ^ ch) - (acc >>> yShift);
            // Without overflow this holds exactly when cur (seed) is 0 or negative. A wrapped sum
            // can flip it.
            if (cur + z <= z) {
                int t = z - (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(z, yShift));
                z = (t + t) * 415 - (t - acc);
            } else {
                acc = y * z;
            }
            mix = z ^ (this.seed + z) * 237 - Integer.rotateRight(acc, shift);
            out.append((char) (((Integer.rotateLeft(acc, 23) - y ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 cells into a long and skips null rows, like hashMatrix. Each cell value
     * enters only through mix, after four rounds that update x and h.
     */
    public long checksumMatrix(int[][] matrix) {
        int mix = this.seed;
        int h = 42356618;
        int x = Integer.bitCount(mix) ^ 0x2864f8a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    h += x + x + (x + h);
                    int y = (h >> (this.seed & 0x1f)) + (mix + h) * 247;
                    for (int k = 0; k < 4; k++) {
                        x += x * x ^ Integer.rotateRight(x, y & 0x1f);
                        int low = Integer.lowestOneBit(x) ^ h;
                        h = (Integer.reverse(h) ^ y) + low;
                    }
                    x -= (h | h) ^ h & 0xb5 ^ this.seed + h;
                    mix = y + (v + x) * 695 - ((x | h) ^ x & 0x3e4);
                }
            }
        }
        // The high word comes from the rotated h xored with mix and x. The low word is h as
        // unsigned.
        return (long) (Integer.rotateLeft(h, 2) ^ mix ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Single-int mixer. One signed comparison chooses how w is built, and the result combines v, w
     * and c with rotations by fixed and by seed- and x-derived amounts.
     */
    public int mixSingle(int x) {
        int m = this.seed ^ x;
        int c = Integer.reverseBytes(m) ^ 0x2864d2f;
        int t = m ^ 0xa512dd8e;
        int v = t - (Integer.rotateLeft(t, c & 0x1f) - (c + c));
        int w;
        // Signed comparison. A c with its top bit set is negative, so the first branch is then
        // always taken.
        if ((Integer.bitCount(x) ^ 0x2864d2f) > c) {
            v = (v + c) * 613 ^ (c ^ c);
            w = 42356015 + ((v << (this.seed & 0x1f)) - (v + c) * 429);
        } else {
            w = 0x2864d2f ^ (Integer.reverse(this.seed) ^ v) + c * c;
        }
        return v ^ Integer.rotateLeft(w + (c >>> (x & 0x1f)) + ((v ^ c) - Integer.rotateLeft(v, this.seed & 0x1f)), 29)
                - (x + v ^ c);
    }

    /**
     * Like splitChunks but returns an array. It reads at most 64 characters from the end and cuts
     * after a character when bits 1 and 2 of the state value are clear. Pieces are never empty,
     * and null input yields an empty array.
     */
    public String[] splitWords(String s) {
        int mix = this.seed;
        int k = 42355997;
        int v = Integer.reverse(mix) ^ 0x2864d1d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            k += v + k;
            // Runs exactly once per character, with jj = 1.
            for (int jj = 1; jj > 0; jj--) {
                int t;
                if ((Integer.reverseBytes(v) ^ k) <= k) {
                    t = mix + v + (this.seed ^ mix);
                } else {
                    int current = this.seed;
                    t = Integer.bitCount(current) ^ mix ^ (mix ^ current);
                }
                k ^= t;
            }
            int shift = v & 0x1f;
            mix = mix + ch - Integer.rotateRight(k, shift);
            int branch = (Integer.bitCount(this.seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k -= mix ^ mix;
                } else {
                    v -= Integer.rotateRight(v, shift) ^ (mix + v) * 815;
                }
            } else {
                mix = Integer.lowestOneBit(k) ^ k;
            }
            int w = (v ^ (Integer.reverseBytes(this.seed) ^ mix)) + (mix - mix);
            v = w ^ (this.seed ^ w ^ k - mix);
            cur.append(ch);
            // Plus binds tighter than xor, so the test uses ((rotated k + v) ^ mix) & 6.
            if (((Integer.rotateLeft(k, 24) + v ^ mix) & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Generates up to 32 values from the seed-driven chain, one per input position, and
     * insertion-sorts them. With ascending true, larger values come first, as in sortInts.
     */
    public int[] sortedTransform(int[] inputs, boolean ascending) {
        int mix = this.seed;
        int k = Integer.bitCount(mix) ^ 0x2864f5c;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int x = inputs[i];
            int s = this.seed;
            int y = (mix ^ 42356572 * s) + ((k >> 28) + k);
            k = Integer.lowestOneBit(s) ^ y;
            mix = y - (y ^ y) + ((42356572 + k) * 527 ^ (Integer.reverseBytes(this.seed) ^ 0x2864f5c));
            sorted[i] = Integer.rotateLeft(42356572, 3) - k ^ mix;
        }
        for (int i2 = 1; i2 < length; i2++) {
            int key = sorted[i2];
            int j = i2 - 1;
            while (j >= 0 && (ascending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Single-int mixer. It settles m through three masking rounds, derives t and u from it,
     * applies one of four updates, and xors in a rotated o.
     */
    public int mixTail(int x) {
        int m = this.seed ^ x;
        int o = 42355752;
        int y = Integer.reverseBytes(m) ^ 0x2864c28;
        for (int i = 3; i > 0; i--) {
            y += 42355752 >>> (y & 0x1f);
            // With the & binding first, this sets m to m with every bit outside 0x286 cleared.
            // Later rounds leave m unchanged.
            m ^= (m | m) ^ m & 0x286;
        }
        int n = m ^ (m ^ 0x2864c28);
        int s = this.seed;
        int t = y - ((n | s) ^ n & 0x188);
        int u = n + (t + x);
        // The branch depends only on seed, so every x under a given seed takes the same update.
        int branch = 3 & (s + 42355752) * 77;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int hb = Integer.highestOneBit(42355752) ^ 0x2864c28;
                    u = Integer.rotateLeft(u, t & 0x1f) ^ hb;
                } else {
                    o = (42355752 + u) * 239;
                }
            } else {
                t -= Integer.rotateRight(42355752, 8);
            }
        } else {
            t ^= (x + u) * 281 + (0x2864c28 ^ t);
        }
        return Integer.rotateLeft(o, 4) ^ u ^ t;
    }

    /**
     * Counts at most 32 items under trimmed item + hex tag 0 to 1f, in first-seen order. Each
     * item's hashCode drives both the branch inputs and rotation amounts.
     */
    public Map<String, Integer> tallyHashedStrings(String[] items) {
        int mix = this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2864c40;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t = mix ^ acc + 42355776;
            int m;
            // Signed comparison, so any negative acc also takes this first form.
            if (acc <= 7) {
                m = t - h ^ (acc ^ (this.seed + acc ^ (t + acc) * 21) ^ t);
            } else {
                m = t + ((0x2864c40 ^ h) - Integer.rotateLeft(acc, h & 0x1f));
            }
            Integer.bitCount(42355776);
            acc = Integer.rotateLeft(m, h & 0x1f) + (m - 42355776);
            mix = m + (((this.seed | m) ^ m & 0x20f) - (Integer.bitCount(h) ^ acc));
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(42355776, 12) - acc ^ mix) & 0x1f);
            Integer num = counts.get(key);
            int count = 1;
            if (num != null) {
                count = 1 + num.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Single-int mixer. It derives p and y from x xor seed, sets r from a rotation of y, and runs
     * two rounds that shrink y and fold it into q.
     */
    public int mixRound(int x) {
        int m = x ^ this.seed;
        int p = Integer.reverse(m) ^ 0x2864e66;
        int y = 42356326 + (((0x2864e66 | p) ^ 0x24) - (m >> (this.seed & 0x1f)));
        int r = p + (p + p - m * p);
        for (int i2 = 0; i2 < 3; i2++) {
            r = Integer.rotateLeft(y, this.seed & 0x1f);
        }
        int q = r + (r - r ^ y * y);
        // Two rounds. Each xors y with m's lowest set bit and subtracts that from y, then shifts q
        // arithmetically by its own low five bits.
        for (int i = 0; i < 2; i++) {
            y -= Integer.lowestOneBit(m) ^ y;
            q = q >> (q & 0x1f) ^ y * y;
        }
        return m ^ Integer.rotateLeft(y, 30) - q;
    }

    /**
     * Returns the last position among at most 32 inputs whose derived check value equals target,
     * or -1 if none match. target seeds x, so the result depends on it twice.
     */
    public int findIndexOfMix(int[] inputs, int target) {
        int x = this.seed ^ target;
        int m = 42356070;
        int y = Integer.bitCount(x) ^ 0x2864d66;
        int length = inputs == null ? 0 : Math.min(inputs.length, 32);
        int idx = -1;
        for (int ij = 0; ij < length; ij++) {
            int v = inputs[ij];
            int h = y - (x + x + (m ^ y));
            // Shifts x left by 0, then 1, then 2 bits, 3 in total per element. h gains m << m
            // three times.
            for (int j = 0; j < 3; j++) {
                h += m << (m & 0x1f);
                x <<= j & 0x1f;
            }
            m -= h ^ v;
            y = h - (m + m) * 991;
            int k = x - (x << (this.seed & 0x1f));
            int branch = k - m & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            k ^= (y | m) ^ y & 0x16b;
                        } else {
                            k = (Integer.bitCount(m) ^ y) - (Integer.bitCount(v) ^ m);
                        }
                    } else {
                        y += (v + m) * 969 + (k + k) * 409;
                    }
                } else {
                    k += (y + m) * 229;
                }
            } else {
                k ^= Integer.reverse(k);
                k += m >>> (v & 0x1f);
            }
            x = k ^ y;
            // Plus binds tighter than xor: the check is (rotateLeft(m, 4) + y) ^ x. A later hit
            // replaces an earlier one.
            if ((Integer.rotateLeft(m, 4) + y ^ x) == target) {
                idx = ij;
            }
        }
        return idx;
    }
}
