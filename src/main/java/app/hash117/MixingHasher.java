/*
 * Turns ints, strings, arrays, grids and maps into scrambled ints, longs, reordered or split
 * copies, counts and bucket maps, each result depending on the arguments and on the public state
 * field. Every method copies state into local accumulators on entry and runs its own chain of
 * shifts, rotations, multiplications and xors. No method assigns state, so calls do not affect
 * each other, call order does not matter, and equal state and arguments always give equal results.
 * Arrays and strings are capped (32 elements, 64 chars, 16x16 grid cells, 64 generated values),
 * while prefixKeys reads every map entry. Many methods pack two ints into one long in the same
 * way: a mixed int in the high word and acc in the low word.
 */
package app.hash117;

import app.hash16.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, strings, arrays and maps.
 * Every routine starts from the current {@code state}.
 */
public final class MixingHasher {

    public final long seed = 753622096L;
    /**
     * Read by every method as its starting value and never written by them; assigning a new value
     * from outside changes the output of all later calls.
     */
    public int state = 39555;

    /**
     * Splits the reversed input (at most 64 chars) into chunks wherever the mixed value is even.
     */
    public String[] splitChunks(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 753622755;
        int mix = bitCount ^ 0x2ceb5ee3;
        // A null string is treated as empty, so the loop never runs and an empty array is
        // returned.
        if (s == null) s = "";
        // The cap keeps the first 64 chars, not the last: for a 100-char string n is 64, so the
        // loop reads indices 63 down to 0 and ignores indices 64 to 99.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Walks the capped prefix back to front, so the chunks are pieces of the reversed text
            // and joining them in order gives that reversed prefix.
            char c = s.charAt(n - 1 - k);
            int temp = acc ^ (cur + cur) * 7 + ((cur | acc) ^ cur & 0x332);
            cur ^= Integer.bitCount(cur) ^ temp ^ (this.state + mix) * 219;
            mix += (mix ^ cur) - ((mix | cur) ^ mix & 0xe6);
            int rounds = 2;
            // The do-while body always runs exactly twice, with rounds 2 and then 1, because the
            // decrement is tested after each pass.
            do {
                if (cur - rounds <= temp) {
                    temp ^= cur * c + (Integer.highestOneBit(mix) ^ cur);
                } else {
                    cur -= cur - mix ^ (Integer.reverse(this.state) ^ cur);
                }
            } while (--rounds > 0);
            acc = temp - Integer.rotateRight(cur, temp & 0x1f);
            sb.append(c);
            // The current char closes a chunk when the low bit of the combined value is 0; if this
            // held for every char, every part would be a single char.
            if (((Integer.rotateLeft(acc, 4) ^ cur ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the chars left after the last boundary so none are dropped; it is skipped when the
        // last char already closed a chunk, so no empty string is ever added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes up to 32 values, then sorts them; descending order if {@code desc} is true.
     */
    public int[] sortInts(int[] x, boolean desc) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622537;
        int mix = reverseBytes ^ 0x2ceb5e09;
        // A null array gives length 0 and an empty result; only the first 32 elements of a longer
        // array are mixed.
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The output holds the mixed values, not the inputs, so after sorting out[i] has no
            // positional link to x[i].
            int e = x[i];
            cur ^= acc - mix;
            int t = acc + (Integer.rotateLeft(cur, acc & 0x1f) - (acc ^ e));
            int sel = (Integer.highestOneBit(e) ^ cur) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        cur += (t ^ mix) + (t ^ e);
                    } else if (sel == 3) {
                        mix ^= (t + t) * 909 - (mix + t);
                    } else {
                        t ^= (mix | e) ^ mix & 0x1bb;
                    }
                } else {
                    t ^= t * t + cur * t;
                }
            } else {
                mix += mix - cur;
            }
            int folded = mix - (cur + e - (t + mix) * 987);
            int product = e * t;
            mix = folded - (Integer.rotateRight(folded, folded & 0x1f) ^ product);
            acc = t ^ t * mix;
            // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 13) - mix) ^ cur.
            out[i] = Integer.rotateLeft(acc, 13) - mix ^ cur;
        }
        // Insertion sort over at most 32 values; it is stable and moves an element only past
        // strictly larger values (or strictly smaller ones when desc). Example: {5, 2, 9}
        // ascending shifts 5 right for key 2 and leaves 9 in place, giving {2, 5, 9}; with desc
        // the result is {9, 5, 2}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findIndexAlt(int[] x, int target) {
        // The target is xored into the starting mix, so one array runs through different internal
        // sequences for different targets.
        int mix = state ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 753622219;
        int key = reverseBytes ^ 0x2ceb5ccb;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int e = x[i];
            int shifted = key - (acc << (e & 0x1f));
            mix += (Integer.reverseBytes(mix) ^ mix) - (Integer.reverseBytes(mix) ^ shifted);
            int t = acc - (((mix | acc) ^ mix & 0x3b3) - (shifted >> (acc & 0x1f)));
            // Two passes (rounds 2 then 1); each pass feeds the updated mix back into t and mix.
            int rounds = 2;
            do {
                t -= mix + t;
                mix += mix * shifted;
            } while (--rounds > 0);
            acc = t - (mix + mix);
            key = shifted - (shifted + acc - e * acc);
            // No break: each later match overwrites foundIdx, so the last matching index is
            // returned, and -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(acc, 27) ^ mix ^ key) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> generateHashes(int n) {
        // The raw n, not the capped count, seeds mix, so n = 64 and n = 100 both yield 64 values
        // but from different starting points.
        int mix = state ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 753622576;
        int key = reverse ^ 0x2ceb5e30;
        List<Long> longs = new ArrayList<>();
        // Clamps the count to 0..64: n = -3 gives max(0, -3) = 0 and an empty list, and n = 500
        // gives 64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            key += (mix ^ key) - (mix + i);
            int t = mix - (state + mix);
            Integer.reverse(acc);
            // Four rounds fold the same t and key into acc, each round using acc's own previous
            // value.
            for (int k = 0; k < 4; k++) {
                acc ^= (key ^ acc) + Integer.rotateLeft(t, key & 0x1f);
            }
            mix = t + ((state | t) ^ t & 0x290);
            // Addition binds before xor, so the high word is (rotateLeft(acc, 14) + key) ^ mix;
            // masking acc with 0xffffffffL keeps a negative acc from sign-extending into the high
            // word, e.g. acc = -1 would otherwise flip all 32 high bits.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Scales each of up to 32 values by a mixed factor.
     */
    public double[] scaleDoubles(double[] v) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 753622393;
        int mix = bitCount ^ 0x2ceb5d79;
        // A null array gives an empty result; longer arrays are cut to their first 32 values.
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the IEEE bit pattern to int keeps only its low 32 bits: for 1.0 the bits are
            // 0x3FF0000000000000, so e is 0.
            int e = (int) Double.doubleToLongBits(v[i]);
            acc ^= cur - e ^ (cur ^ e);
            for (int k = 0; k < 4; k++) {
                int base = this.state;
                if ((mix ^ base) != mix) {
                    Integer.bitCount(base);
                }
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            // cur is rebuilt from mix and e's low five bits each step rather than accumulated from
            // its previous value.
            cur = Integer.rotateRight(mix, e & 0x1f);
            // The multiplier is 1 to 128 and the divisor is at least 1, so each |out[i]| is at
            // most 128 times |v[i]|; mix is widened to double before Math.abs so Integer.MIN_VALUE
            // gives 2147483648 instead of a negative number. Zeros stay zero, NaN stays NaN and
            // infinities stay infinite.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 8) - mix ^ cur) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the value after folding it with {@link MixHasher3}.
     */
    public int scramble(int n) {
        // The argument is replaced by the MixHasher3 result before any mixing, so every later
        // step, including the rotation amount taken from n, sees the folded value; a new
        // MixHasher3 is created on each call.
        n = new MixHasher3().foldInt(n);
        int mix = state ^ n;
        int key = Integer.bitCount(mix) ^ 0x2ceb5c6f;
        // Multiplication binds first, then the unsigned shift, then xor: (state * key) ^ (mix >>>
        // (key & 0x1f)).
        int acc = 753622127 + (state * key ^ mix >>> (key & 0x1f)) + Integer.rotateLeft(key, n & 0x1f);
        int t = mix >> (acc & 0x1f);
        // Runs once with rounds 1, so next is 0 and the test compares t with key directly.
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            if ((Integer.reverseBytes(next) ^ t) == key) {
                t -= acc + key - (Integer.bitCount(acc) ^ t);
            } else {
                key -= state + key;
            }
        }
        return t ^ Integer.rotateLeft(acc, 11) ^ key;
    }

    /**
     * Digests up to 16x16 cells of the grid, each row read back to front.
     */
    public long digest2d(int[][] grid) {
        int cur = this.state;
        int acc = Integer.bitCount(cur) ^ 0x2ceb5c57;
        // A null grid gives n = 0, and the result is then built only from the starting cur (state)
        // and acc; rows past the sixteenth are ignored.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            // Skipped rows leave cur and acc unchanged, and the row index never enters the mixing,
            // so a null or empty row acts as if it were absent; only the sequence of cells read
            // matters, so {{1, 2}} and {{2}, {1}} digest the same.
            if (row == null) {
                continue;
            }
            // Each row is capped separately: a 20-cell row gives m = 16, and the loop reads
            // indices 15 down to 0.
            int m = Math.min(row.length, 16);
            for (int i = 0; i < m; i++) {
                int e = grid[r][m - 1 - i];
                int t = cur + (cur * cur ^ cur + cur);
                cur = t - e * t;
                int rounds = 4;
                do {
                    acc = (Integer.lowestOneBit(cur) ^ cur) - (cur + 753622103) * 683;
                } while (--rounds > 0);
            }
        }
        // The packing matches the other digests, with acc in the low word, so both halves vary
        // with the grid.
        return (long) (Integer.rotateLeft(753622103, 14) + acc ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] x) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622117;
        int mix = reverseBytes ^ 0x2ceb5c65;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 and later becomes the empty string plus a suffix.
            int e = x[i] == null ? 0 : x[i].hashCode();
            int t = acc - (cur * acc - (Integer.reverseBytes(this.state) ^ acc));
            mix += mix * mix;
            int sel = (cur + cur) * 755 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        t += (e | cur) ^ cur & 0x159;
                    } else {
                        cur ^= t >>> (mix & 0x1f);
                    }
                } else {
                    cur ^= this.state * mix;
                }
            } else {
                cur = (cur + mix) * 383 - (t + t) * 529;
            }
            acc = t + (Integer.reverseBytes(this.state) ^ t);
            // The key is the trimmed string plus one or two hex digits for a value 0..31, e.g. 26
            // gives "1a", so " ab " becomes "ab1a"; the suffix follows the running mix, so equal
            // strings at different positions can land under different keys.
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ cur ^ mix) & 0x1f);
            Integer count = m.get(key);
            // A key seen for the first time gets count 1, later hits add 1; the LinkedHashMap
            // keeps keys in order of first appearance.
            m.put(key, count == null ? 1 : count + 1);
        }
        return m;
    }

    /**
     * Splits the reversed input (at most 64 chars) wherever the mixed value is even.
     */
    public List<String> splitAtParity(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 753622754;
        int mix = bitCount ^ 0x2ceb5ee2;
        // Null is read as empty, which yields an empty list.
        if (s == null) {
            s = "";
        }
        int n = s.length();
        n = Math.min(n, 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars back to front, as the other reversed splitters do.
            char c = s.charAt(n - 1 - i);
            int t = cur - (acc + mix);
            int spin = acc - (t + c - Integer.rotateRight(acc, c & 0x1f));
            mix += spin ^ t;
            cur = t + ((t + spin) * 153 - (this.state ^ spin));
            // Two rounds with next 1 then 0; in the second round spin * next is 0, so spin becomes
            // -sum.
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                int sum = spin + cur;
                mix ^= sum;
                spin = spin * next - sum;
            }
            acc = cur + spin - (spin ^ Integer.bitCount(this.state));
            sb.append(c);
            // Boundary when the low bit of (rotateLeft(acc, 28) + mix) ^ cur is 0; addition binds
            // before xor.
            if (((Integer.rotateLeft(acc, 28) + mix ^ cur) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars as a final part without ever adding an empty string.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Seeded combination of two ints.
     */
    public int fold(int acc, int x) {
        // Both ints and state meet in one xor, but acc is also read alone later (its low five bits
        // as a shift and in the sel 1 branch), so swapping the arguments can change the result.
        int mix = x ^ acc ^ state;
        int refined = 0x2ceb5d23 ^ Integer.reverseBytes(mix);
        int shift = mix & 0x1f;
        int rotated = Integer.rotateLeft(mix, shift) + (refined >>> shift);
        int spread = (refined + refined) * 921;
        int accShift = acc & 0x1f;
        // Signed comparison after a shift that can overflow into the sign bit, so which branch
        // runs depends on wrapped values.
        if (spread << accShift > refined) {
            rotated += rotated - state;
            refined ^= Integer.rotateLeft(refined, rotated & 0x1f);
        } else {
            spread += refined << accShift ^ Integer.rotateLeft(refined, refined & 0x1f);
        }
        int t = rotated ^ (Integer.reverse(rotated) ^ refined);
        // sel is 0..3; values 2 and 3 both take the branch that updates refined.
        int sel = (state + spread) * 69 & 3;
        if (sel != 0) {
            if (sel != 1) {
                refined -= Integer.rotateLeft(refined, spread & 0x1f) + Integer.rotateLeft(t, t & 0x1f);
            } else {
                spread ^= acc * refined;
            }
        } else {
            spread += (Integer.reverseBytes(t) ^ spread) + spread * spread;
        }
        // Rotates t by 7 and xors in both side values, so every branch's changes reach the result.
        return Integer.rotateLeft(t, 7) ^ spread ^ refined;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStringsAlt(String[] x) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622900;
        int mix = reverseBytes ^ 0x2ceb5f74;
        // Null arrays give an empty map; only the first 32 strings are counted.
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = x[i] == null ? 0 : x[i].hashCode();
            int shift = mix & 0x1f;
            int t = cur - (acc - e ^ Integer.rotateLeft(mix, shift));
            if ((mix ^ mix) > 1) {
                cur = t + acc;
            } else {
                cur = t + ((t | 1) ^ t & 0x42);
            }
            int spin = acc ^ (Integer.lowestOneBit(acc) ^ cur);
            acc = spin ^ (Integer.rotateRight(mix, spin & 0x1f) ^ cur << shift);
            mix ^= (mix | e) ^ mix & 0x340;
            // Xor binds looser than &, so this is ((state | acc) ^ (acc & 0x186)) & 3, giving sel
            // 0..3.
            int sel = ((this.state | acc) ^ acc & 0x186) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        cur -= (cur | mix) ^ cur & 0x262;
                    } else {
                        acc += mix ^ mix;
                    }
                } else {
                    acc = cur >> (acc & 0x1f);
                }
            } else {
                acc ^= (e | cur) ^ cur & 0x11f ^ (cur + acc) * 491;
            }
            // Same key shape as countStrings, but the suffix uses rotateLeft(acc, 14), so the two
            // methods generally tag the same string differently.
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ cur ^ mix) & 0x1f);
            Integer count = m.get(key);
            m.put(key, count == null ? 1 : count + 1);
        }
        return m;
    }

    /**
     * Groups up to 32 values, read back to front, into 13 mixed buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] x) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622635;
        int mix = reverse ^ 0x2ceb5e6b;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the array back to front: for {a, b, c}, e takes c, b, a.
            int e = x[n - 1 - i];
            int t = acc + Integer.rotateLeft(mix, e & 0x1f);
            int spin = cur + ((Integer.reverseBytes(this.state) ^ cur) - (mix + e) * 841);
            mix += spin + mix;
            int base = this.state;
            int next;
            if (spin * base != t) {
                next = spin ^ (spin ^ spin);
                t -= Integer.reverse(next) ^ mix ^ ((this.state | mix) ^ mix & 0xd5);
            } else {
                next = spin + (mix << (base & 0x1f));
            }
            acc = t + (t ^ mix);
            cur = next + Integer.rotateRight(acc, mix & 0x1f);
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is 0..12; e.g.
            // -5 becomes 2147483643, and 2147483643 % 13 is 6, whereas -5 % 13 would be -5.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ cur) & Integer.MAX_VALUE) % 13;
            List<Integer> list = g.get(bucket);
            // Lists are created on first use, so only buckets that receive a value appear, in
            // order of first use.
            if (list == null) {
                list = new ArrayList<>();
                g.put(bucket, list);
            }
            // Stores the element xored with the mix of that step, not the element itself.
            list.add(e ^ mix);
        }
        return g;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> mixLongs(int n) {
        int mix = state ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 753622446;
        int key = reverse ^ 0x2ceb5dae;
        List<Long> longs = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // rest counts the steps still to come: with lim 4 it takes 3, 2, 1, 0.
            int rest = lim - 1 - i;
            acc += Integer.reverse(state) ^ acc;
            int t = mix - (mix - key + ((state | key) ^ key & 0xca));
            int rounds = 2;
            do {
                // t - t is 0, so this tests key >= 0.
                if (t - t <= key) {
                    key -= t * rest;
                } else {
                    key ^= t ^ t;
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int spin = t - (acc >> shift);
            // sel 2 and 3 share the branch at the next update of key.
            int sel = (state ^ spin) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key = key - spin ^ acc * spin;
                } else {
                    acc += Integer.rotateLeft(spin, shift) - Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                // Subtracting spin - rest from spin leaves spin equal to rest.
                spin -= spin - rest;
            }
            mix = spin + (Integer.lowestOneBit(state) ^ key);
            // Packs (rotateLeft(acc, 17) ^ mix ^ key) high and acc low, with the mask keeping
            // acc's sign out of the high word.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Running difference of mixed longs over up to 32 values.
     */
    public long[] cumulativeLongs(int[] x) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622835;
        int mix = reverseBytes ^ 0x2ceb5f33;
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] l = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int e = x[i];
            int t;
            // Signed comparison, so a negative cur sends the element to the second branch unless
            // the left side is also negative and smaller.
            if (((mix | e) ^ mix & 0x3b5) < cur) {
                cur ^= cur + cur + (acc - e);
                t = (acc + mix) * 195 ^ mix << (cur & 0x1f);
            } else {
                t = acc ^ acc + cur;
            }
            cur -= (mix + e) * 613;
            int spin = (mix ^ Integer.bitCount(mix)) + (t - cur);
            // Runs once with next 0, so spin * next is 0 and the first branch runs whenever cur is
            // not zero.
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (spin * next != cur) {
                    spin -= (t | cur) ^ t & 0x3d9;
                } else {
                    spin += spin >> (this.state & 0x1f) ^ spin - next;
                }
            }
            acc = t ^ (e * t ^ ((t | spin) ^ t & 0x1b));
            mix = spin ^ Integer.rotateRight(spin, acc & 0x1f);
            // p starts at 0 and each packed long is subtracted with wrap-around, so l[i] is minus
            // the sum of the packed values 0..i; packed values 5 then 7 would give {-5, -12}.
            p -= (long) (Integer.rotateLeft(acc, 16) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
            l[i] = p;
        }
        return l;
    }

    /**
     * Groups up to 32 values into 5 mixed buckets.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] x) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622781;
        int mix = reverse ^ 0x2ceb5efd;
        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = x[i];
            // Four passes; the branch test is redone each pass because acc or mix changes in
            // between.
            for (int p = 0; p < 4; p++) {
                if ((this.state + cur) * 235 >= mix) {
                    acc += Integer.lowestOneBit(e) ^ acc ^ (mix ^ acc);
                } else {
                    mix -= acc + acc + (cur + mix) * 121;
                }
            }
            cur -= mix * mix;
            mix -= (cur + mix) * 865;
            int refined = acc + (acc - this.state + (Integer.reverse(e) ^ mix));
            for (int p = 0; p < 2; p++) {
                refined += Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mix, cur & 0x1f);
            }
            int k = refined - ((refined | mix) ^ refined & 0x9f ^ (this.state + refined) * 847);
            acc = k ^ (k ^ e);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int hv = ((Integer.rotateLeft(acc, 18) - mix ^ cur) & Integer.MAX_VALUE) % 5;
            List<Integer> list = g.get(hv);
            if (list == null) {
                list = new ArrayList<>();
                g.put(hv, list);
            }
            // As in groupByBucket, the stored value is e ^ mix, not e.
            list.add(e ^ mix);
        }
        return g;
    }

    /**
     * Scales each of up to 32 values by a mixed factor.
     */
    public double[] normalizeDoubles(double[] x) {
        int cur = this.state;
        Integer.reverseBytes(cur);
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[n];
        int acc = 753622673;
        for (int i = 0; i < n; i++) {
            int e = (int) Double.doubleToLongBits(x[i]);
            int tmp = acc + acc;
            cur += (tmp >> (acc & 0x1f)) + (acc + tmp) * 355;
            int base = this.state;
            // tmp * base & 3 gives sel 0..3, each with its own update.
            int sel = tmp * base & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        cur -= Integer.bitCount(acc) ^ cur;
                    } else {
                        acc ^= (base | cur) ^ cur & 0x36;
                    }
                } else {
                    cur ^= tmp * base - (base + cur);
                }
            } else {
                tmp = tmp + cur ^ cur * acc;
            }
            acc += e * acc - (acc + cur) * 933;
            // tmp - (tmp - cur) equals cur exactly, even with wrap-around.
            int calc = tmp - (tmp - cur);
            // Two passes with rounds 2 then 1, and rounds is also the rotation amount for calc in
            // the second branch.
            do {
                if (cur * cur > acc) {
                    acc = (cur + calc) * 503;
                } else {
                    acc ^= acc - acc - Integer.rotateLeft(calc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // The divisor is |calc| + 1, i.e. |cur| + 1, taken in double so it is at least 1 and
            // never negative; the multiplier is 1 to 128.
            out[i] = x[i] * (((Integer.rotateLeft(acc, 22) + calc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) calc) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map with each key prefixed and tagged with a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622561;
        int mix = reverse ^ 0x2ceb5e21;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map before the prefix is even looked at.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : m.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String key = String.valueOf(ent.getKey());
            mix -= (cur << (this.state & 0x1f)) + (Integer.reverse(cur) ^ cur);
            int rotated = Integer.rotateLeft(cur, acc & 0x1f);
            int sum = cur + mix;
            int t = (mix ^ sum) - ((sum | rotated) ^ rotated & 0x35c);
            acc = rotated - (mix + rotated) * 789;
            cur = ((mix + acc) * 155 ^ (Integer.reverse(t) ^ t)) + t;
            // Every entry is copied with no cap; the new key is prefix + key + 1 to 8 lowercase
            // hex digits, and a null value becomes "null". If two entries produce the same new
            // key, the later one replaces the earlier, and order follows the source map's
            // iteration.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ cur), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Histogram of the reversed input (at most 64 chars) over 15 mixed buckets.
     */
    public int[] histogram(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622260;
        int mix = reverseBytes ^ 0x2ceb5cf4;
        if (s == null) {
            s = "";
        }
        int n = s.length();
        n = Math.min(n, 64);
        // Fifteen counters, one per bucket 0..14.
        int[] h = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sel = cur - cur & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int base = this.state;
                    acc += (acc >> (base & 0x1f)) - (Integer.reverseBytes(base) ^ cur);
                } else {
                    mix = (cur + acc) * 15 - (cur ^ cur);
                }
            } else {
                cur -= acc + acc;
            }
            int t = cur + ((Integer.lowestOneBit(c) ^ cur) + Integer.rotateRight(mix, mix & 0x1f));
            cur = t ^ (Integer.reverse(t) ^ acc ^ Integer.rotateLeft(mix, this.state & 0x1f));
            mix -= acc ^ c;
            if ((acc + mix) * 5 != c) {
                int base = this.state;
                acc -= acc - base + cur * c;
                mix -= ((c | cur) ^ cur & 0x1e4) + ((base | mix) ^ mix & 0x391);
            } else {
                int shifted = cur >>> (this.state & 0x1f);
                cur -= Integer.reverse(c) ^ mix ^ shifted;
            }
            // The sign bit is cleared so the index is 0..14, and each char adds 1 to 4, so the
            // counts total between n and 4n, e.g. 10 to 40 for a 10-char string.
            h[((Integer.rotateLeft(acc, 8) ^ cur ^ mix) & Integer.MAX_VALUE) % 15] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Seeded combination of two ints.
     */
    public int combine(int x, int y) {
        // x and y enter only through their xor, except in the sel 3 branch that also reads x, so
        // swapping the arguments can change the result only when that branch runs.
        int mix = y ^ x ^ this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 753622856;
        int key = bitCount ^ 0x2ceb5f48;
        int t = key - (mix + key + (key + 753622856) * 737);
        int spin = t * t ^ 753622856 << (t & 0x1f);
        int sum = mix + (Integer.lowestOneBit(spin) ^ spin);
        int folded = sum + (Integer.lowestOneBit(sum) ^ sum);
        Integer.lowestOneBit(this.state);
        // Two passes subtract the same folded ^ spin, so acc ends at 753622856 minus twice that
        // value, with wrap-around.
        for (int k = 0; k < 2; k++) {
            acc -= folded ^ spin;
        }
        // sel 0..3 picks exactly one of four updates to acc or spin.
        int sel = folded * acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    spin ^= ((x | spin) ^ spin & 0x393) - Integer.rotateRight(acc, folded & 0x1f);
                } else {
                    spin += (Integer.lowestOneBit(spin) ^ acc) + (acc ^ folded);
                }
            } else {
                int cur = this.state;
                acc += cur * acc ^ folded >>> (cur & 0x1f);
            }
        } else {
            acc ^= acc * spin - ((acc | spin) ^ acc & 0x2f5);
        }
        return Integer.rotateLeft(acc, 16) ^ folded ^ spin;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findIndexMixed(int[] x, int target) {
        // As in the other finders, the target seeds mix, so internal values differ per target.
        int mix = state ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 753622926;
        int key = reverseBytes ^ 0x2ceb5f8e;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int e = x[i];
            int sum = acc + key;
            int t = mix ^ sum;
            int spin = key ^ sum;
            key = spin + (Integer.rotateRight(t, t & 0x1f) + ((spin | e) ^ spin & 0x9c));
            mix = t - (Integer.rotateLeft(t, key & 0x1f) ^ Integer.rotateLeft(key, e & 0x1f));
            acc = Integer.bitCount(mix) ^ key ^ mix - mix ^ (Integer.highestOneBit(mix) ^ mix) ^ (mix ^ mix);
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 2) + key ^ mix) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findIndex(int[] x, int target) {
        int mix = state ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 753622300;
        int key = reverse ^ 0x2ceb5d1c;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int e = x[i];
            int t = acc ^ acc + e - (mix + acc);
            key ^= e + mix ^ Integer.rotateRight(mix, key & 0x1f);
            int spin = t - (Integer.bitCount(mix) ^ t);
            // Integer.bitCount(1) is 1, so this compares mix with its low bit flipped against key.
            if ((Integer.bitCount(1) ^ mix) >= key) {
                mix += (key + spin) * 25;
            } else {
                spin ^= (mix ^ 1) + (key >>> 1);
            }
            acc = spin + (spin + mix) * 357;
            mix += acc - mix ^ (state ^ acc);
            // No break, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 25) + key ^ mix) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Groups up to 32 values into 14 mixed buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] qq) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622402;
        int mix = reverse ^ 0x2ceb5d82;
        int n = qq == null ? 0 : Math.min(qq.length, 32);
        // A TreeMap keeps buckets in ascending order 0..13 whatever order values arrive in.
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int e = qq[i];
            for (int p = 0; p < 3; p++) {
                // The shift can move bits into the sign position, so this signed test can fail
                // even for positive cur.
                if (cur << (mix & 0x1f) >= cur) {
                    mix ^= acc + cur ^ (Integer.bitCount(mix) ^ acc);
                } else {
                    cur -= mix ^ mix ^ (acc + mix) * 395;
                }
            }
            int spread = (cur + mix) * 659;
            if (mix >> (e & 0x1f) != acc) {
                mix = acc - mix;
                acc = (this.state + mix) * 471 + (Integer.highestOneBit(e) ^ acc) ^ acc;
            } else {
                mix = (spread + acc) * 35;
            }
            cur = Integer.lowestOneBit(acc) ^ acc ^ this.state * mix;
            // Clears the sign bit so the remainder is 0..13.
            int bucket = ((Integer.rotateLeft(acc, 6) + mix ^ cur) & Integer.MAX_VALUE) % 14;
            List<Integer> list = g.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                g.put(bucket, list);
            }
            // Stores e ^ mix with the mix of this step.
            list.add(e ^ mix);
        }
        return g;
    }

    /**
     * Mixes each of up to 32 values.
     */
    public int[] transformInts(int[] x) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int prev = 753622307;
        int mix = reverse ^ 0x2ceb5d23;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // x[i] is read only through its low five bits as a rotation amount, so inputs that
            // differ by a multiple of 32 give the same output, e.g. {1} and {33}.
            int t = Integer.rotateRight(mix, x[i] & 0x1f) - Integer.rotateLeft(prev, mix & 0x1f);
            prev -= (prev | t) ^ prev & 0x69;
            // prev does not change inside this loop, so the four passes subtract 4 * state * prev
            // from cur, with wrap-around.
            for (int k = 0; k < 4; k++) {
                cur -= this.state * prev;
            }
            int spin = (prev + cur) * 643 + (cur >>> (cur & 0x1f)) ^ t;
            mix = spin ^ ((spin + prev) * 123 ^ (Integer.bitCount(spin) ^ spin)) ^ cur >>> (prev & 0x1f);
            // Each output is (rotateLeft(prev, 19) - mix) ^ cur, and prev, mix and cur carry over,
            // so each value also depends on every earlier element.
            out[i] = Integer.rotateLeft(prev, 19) - mix ^ cur;
        }
        return out;
    }

    /**
     * Mixes a single int over several rounds.
     */
    public int mixRounds(int x) {
        int mix = state ^ x;
        int key = Integer.reverseBytes(mix) ^ 0x2ceb5c9d;
        int acc = 753622173 + (mix * key + (key >>> (key & 0x1f)));
        int t = mix ^ (Integer.highestOneBit(state) ^ acc);
        for (int rounds = 4; rounds > 0; rounds--) {
            int next = rounds - 1;
            // The unsigned shift of a negative acc gives a non-negative value, which is greater
            // than acc, so for negative acc (and a nonzero shift) the first branch runs.
            if (acc >>> (t & 0x1f) > acc) {
                t ^= ((acc | key) ^ acc & 0x3ab) + ((state | acc) ^ acc & 0x55);
            } else {
                acc -= Integer.rotateRight(key, next & 0x1f);
            }
        }
        // t - t is 0, so spin starts as key * key.
        int spin = t - t + key * key;
        for (int i = 0; i < 4; i++) {
            spin ^= acc * key ^ (spin + spin) * 267;
            key += key + acc - (spin + acc);
        }
        int folded = spin - (spin + spin) * 667;
        // The low five bits of the original x set the rotation of folded before the final xors.
        return Integer.rotateLeft(acc - Integer.rotateRight(folded, x & 0x1f), 4) ^ folded ^ key;
    }

    /**
     * Splits the reversed input (at most 64 chars) wherever the mixed value is even.
     */
    public List<String> splitByFlag(String s) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622570;
        int mix = reverse ^ 0x2ceb5e2a;
        int n;
        if (s == null) {
            s = "";
        }
        n = s.length();
        n = Math.min(n, 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            cur = cur ^ this.state ^ mix << (acc & 0x1f);
            // Three rounds; each reads acc as updated by the previous round.
            for (int k1 = 0; k1 < 3; k1++) {
                mix ^= Integer.highestOneBit(mix) ^ acc;
                acc -= cur >>> (acc & 0x1f);
            }
            mix += cur - mix;
            sb.append(c);
            // Boundary when the low bit of (rotateLeft(acc, 4) - mix) ^ cur is 0.
            if (((Integer.rotateLeft(acc, 4) - mix ^ cur) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Splits the reversed input (at most 64 chars) wherever bit 1 of the mixed value is clear.
     */
    public List<String> splitOnWords(String s0) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int k = 753622403;
        int mix = reverse ^ 0x2ceb5d83;
        int n;
        if (s0 == null) {
            s0 = "";
        }
        n = s0.length();
        n = Math.min(n, 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Reads back to front; the char feeds the test against cur and the spin step.
            char c = s0.charAt(n - 1 - i);
            int t = mix ^ this.state;
            cur *= k;
            if ((Integer.reverseBytes(c) ^ t) != cur) {
                t = t - (k + k) ^ cur;
            } else {
                cur = (cur + k) * 209 ^ Integer.rotateLeft(k, t & 0x1f);
            }
            mix = t + (this.state + k);
            int spin = (k + c) * 9 ^ (mix ^ cur);
            k = spin + ((spin | cur) ^ spin & 0x1c);

            sb.append(c);
            // Tests bit 1 (mask 2): a value of 5 (binary 101) ends a chunk, 6 (binary 110) does
            // not.
            if (((Integer.rotateLeft(k, 9) ^ cur ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;

    }

    /**
     * Maps each char of the reversed input (at most 64) to a printable char from 32 to 95.
     */
    public String mixString(String s) {
        int cur = this.state;
        int acc = Integer.bitCount(cur) ^ 0x2ceb5d12;
        if (s == null) {
            s = "";
        }
        int n = s.length();
        n = Math.min(n, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // steps is rebuilt for each char; steps[0] depends on the char, steps[1] is the same
            // constant every time.
            int[] steps = new int[2];
            char c = s.charAt(n - 1 - i);
            int t = acc - c;
            steps[0] = (t + t) * 49;
            steps[1] = Integer.rotateRight(753622290, 18);
            for (int k1 = 0; k1 < 2; k1++) {
                t ^= steps[k1] ^ cur;
            }
            int shift = c & 0x1f;
            int spin = cur ^ Integer.rotateLeft(t, shift);
            int sum = t + ((this.state ^ spin) + Integer.rotateRight(spin, spin & 0x1f));
            acc = sum ^ (sum ^ spin) + (753622290 << (sum & 0x1f));
            cur = spin + ((this.state + spin) * 617 + Integer.rotateRight(spin, shift));
            // Masking to 0..63 and adding 32 gives chars 32 to 95, from space to underscore; the
            // output has one char per char read, in reversed order.
            sb.append((char) (((Integer.rotateLeft(753622290, 25) - acc ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed input (at most 64 chars) wherever the low three mixed bits are clear.
     */
    public List<String> splitAtMask(String s) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753623060;
        int mix = reverse ^ 0x2ceb6014;
        if (s == null) {
            s = "";
        }
        int n = s.length();
        n = Math.min(n, 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + (acc - mix);
            int shift = t & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            cur ^= Integer.reverse(this.state) ^ rotated;
            int spin = rotated + (Integer.rotateLeft(cur, c & 0x1f) - (rotated >> shift));
            mix = t ^ cur * spin;
            // The product can wrap, so a large cur + mix can still fall below 4 and take the
            // second branch.
            if ((mix + cur) * 45 >= 4) {
                acc = spin - (mix - this.state ^ mix + c);
            } else {
                int base = this.state;
                acc = spin + ((cur + base) * 105 - Integer.rotateRight(cur, base & 0x1f));
            }
            // Runs once; acc is replaced here, so the earlier branch affects later chars only
            // through cur and mix.
            for (int k = 0; k < 1; k++) {
                int masked = (cur | mix) ^ cur & 0x50;
                acc = masked ^ masked + cur;
            }
            sb.append(c);
            // A chunk ends only when the low three bits are all zero: 8 ends one, 12 does not.
            if (((Integer.rotateLeft(acc, 5) - mix ^ cur) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Running xor of mixed longs over up to 32 values.
     */
    public long[] accumulateLongs(int[] o) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622707;
        int mix = reverseBytes ^ 0x2ceb5eb3;
        int n = o == null ? 0 : Math.min(o.length, 32);
        long[] out = new long[n];
        // hv starts at 0 and only collects xors, so out[j] ^ out[j - 1] gives back the packed
        // value of step j.
        long hv = 0L;
        for (int j = 0; j < n; j++) {
            int e = o[j];
            int diff = cur - acc;
            int t = diff + ((mix ^ diff) - Integer.rotateLeft(diff, diff & 0x1f));
            // Four rounds; mix changes each round, so e is multiplied by four different values of
            // mix.
            for (int k = 0; k < 4; k++) {
                t ^= mix * e;
                mix = (mix + acc) * 299;
            }
            cur = Integer.rotateLeft(t, mix & 0x1f);
            acc += acc ^ cur;
            mix -= (mix + acc) * 391;
            // The packed long has (rotateLeft(acc, 9) ^ cur ^ mix) high and acc masked low.
            hv ^= (long) (Integer.rotateLeft(acc, 9) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
            out[j] = hv;
        }
        return out;
    }

    /**
     * Mixes both ints, then returns the gcd of their widened magnitudes xored with the mix.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ state;
        int key = 0x2ceb602f ^ Integer.reverse(mix);
        int spread = key + (key + key) * 283;
        int t = spread - ((mix | mix) ^ mix & 0x186 ^ Integer.rotateRight(spread, mix & 0x1f));
        int widened = t | t;
        int folded = Integer.highestOneBit(state) ^ (t & 0x1a2 ^ widened) + (widened ^ t & 0x301);
        int sel = Integer.rotateRight(mix, folded & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t += folded - first;
                    } else {
                        folded = folded + first ^ state + mix;
                    }
                } else {
                    mix ^= folded - folded + ((mix | folded) ^ mix & 0x124);
                }
            } else {
                mix = mix ^ mix ^ Integer.rotateRight(t, t & 0x1f);
            }
        } else {
            t -= ((folded | first) ^ folded & 0x1e8) + (t - mix);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a byte of mix or folded makes both operands at least 1, so the divisor
        // starts nonzero.
        long dividend = Math.abs((long) first) + (mix & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm: with 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), ending with
        // dividend 6, the greatest common divisor.
        while (divisor != 0L) {
            long rest = dividend % divisor;
            dividend = divisor;
            divisor = rest;
        }
        // The gcd is xored with mix ^ (rotateLeft(folded, 19) - t), an int sign-extended to long,
        // so a negative int sets the high word of the result.
        return dividend ^ (mix ^ Integer.rotateLeft(folded, 19) - t);
    }

    /**
     * Hashes up to 64 chars of the input with a salt.
     */
    public int hashString(String s, int salt) {
        // salt and state seed mix together, so one string hashes differently under different
        // salts.
        int mix = salt ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 753622104;
        int key = bitCount ^ 0x2ceb5c58;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Reads the first 64 chars in order; a null string has been replaced by "" and returns the
        // mix of the starting values.
        for (int pos = 0; pos < n; pos++) {
            int[] steps = new int[3];
            // The char enters only here, before steps is built from the updated mix.
            mix -= (acc >> (mix & 0x1f)) + (mix - s.charAt(pos));
            steps[0] = acc << (mix & 0x1f);
            steps[1] = Integer.reverseBytes(mix) ^ mix;
            steps[2] = mix - acc;
            // Three rounds, each rotating key by the low five bits of one steps entry.
            for (int k = 0; k < 3; k++) {
                mix = key - mix ^ Integer.rotateRight(key, steps[k] & 0x1f);
            }
            // Two rounds with next 1 then 0; the first shifts key right by 1 before comparing, the
            // second compares key as it is.
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (key >> (next & 0x1f) == mix) {
                    mix -= key + acc - (Integer.reverseBytes(state) ^ acc);
                } else {
                    acc = (acc + acc) * 589;
                }
            }
            key ^= mix >> (mix & 0x1f);
            acc -= Integer.rotateRight(acc, state & 0x1f);
        }
        // Combines all three accumulators so each char's effect on any of them reaches the result.
        return Integer.rotateLeft(acc, 6) ^ mix ^ key;
    }

    /**
     * Folds up to 32 longs into one.
     */
    public long foldLongs(long[] values) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622699;
        int mix = reverse ^ 0x2ceb5eab;
        // Null gives zero iterations; only the first 32 longs are folded.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int low = Integer.lowestOneBit(acc) ^ cur;
            int t = mix ^ ((cur | low) ^ cur & 0x198);
            // (int) (value ^ value >>> 32) folds the high word into the low word, the same fold
            // Long.hashCode uses, so both halves of each long count.
            cur = cur - (int) (value ^ value >>> 32) ^ Integer.rotateLeft(t, low & 0x1f);
            acc = low - (t - t);
            Integer.rotateRight(acc, this.state & 0x1f);
            Integer.reverse(cur);
            for (int k = 0; k < 3; k++) {
                // cur - cur is 0, so each of the three passes sets t to acc shifted right,
                // unsigned, by the low five bits of the previous t.
                t = (acc >>> (t & 0x1f)) + (cur - cur);
            }
            int base = this.state;
            mix = t - (((acc | base) ^ acc & 0x1b6) - (base + cur) * 221);
        }
        // Same packing as the other digests, with (rotateLeft(acc, 4) - mix) ^ cur in the high
        // word.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> expandLongs(int n) {
        int mix = this.state ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 753622805;
        int key = reverse ^ 0x2ceb5f15;
        List<Long> longs = new ArrayList<>();
        // Same clamp as generateHashes: negative n gives an empty list, more than 64 gives 64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // Xor binds last: acc ^ ((acc - key) + key * i), so the step index enters through key
            // * i.
            int t = acc ^ acc - key + key * i;
            int cur = this.state;
            int spin = mix + ((mix ^ mix) + (key - cur));
            int sel = t * spin & 3;
            if (sel != 0) {
                if (sel == 1) {
                    key += (cur + key) * 785;
                } else if (sel == 2) {
                    t -= (key ^ i) - (spin - t);
                } else if (sel == 3) {
                    spin += cur * key;
                } else {
                    spin += Integer.reverseBytes(key) ^ spin;
                }
            } else {
                spin += t >> (cur & 0x1f) ^ ((key | spin) ^ key & 0x2b5);
            }
            int base = this.state;
            // Picks one of two increments by a signed comparison and always adds i on top.
            key += (spin + base < key ? (spin ^ Integer.reverse(t - ((base | spin) ^ spin & 0x9f))) + key * key : (spin ^ spin) + t) + i;
            acc = key ^ Integer.highestOneBit(key);
            mix = key - acc;
            longs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Digests up to 16x16 cells of the grid, each row read back to front.
     */
    public long digestGrid(int[][] grid) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622555;
        int mix = reverseBytes ^ 0x2ceb5e1b;
        // A null grid gives the packed starting values; at most 16 rows of 16 cells are read, null
        // rows skipped.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int i = 0; i < m; i++) {
                int e = grid[r][m - 1 - i];
                // Addition binds first: cur ^ e ^ (acc + e).
                cur = cur ^ e ^ acc + e;
                for (int k = 0; k < 2; k++) {
                    if (cur - this.state == mix) {
                        Integer.rotateLeft(mix, mix & 0x1f);
                    } else {
                        // cur is replaced by mix shifted right, signed, by cur's own low five
                        // bits.
                        cur = mix >> (cur & 0x1f);
                    }
                }
                int product = e * cur;
                int t = cur - mix + ((cur | cur) ^ cur & 0x38c);
                acc = Integer.rotateLeft(cur, cur & 0x1f) - ((product | t) ^ product & 0x390) ^ product;
                mix = t - (t - acc);
                for (int k = 0; k < 3; k++) {
                    // Three unsigned right shifts by mix's own low bits; e.g. 0x80000003 shifts by
                    // 3 to 0x10000000, whose low bits are 0, so the next passes leave it
                    // unchanged.
                    mix >>>= mix & 0x1f;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> deriveLongs(int n) {
        int mix = this.state ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 753622561;
        int key = bitCount ^ 0x2ceb5e21;
        List<Long> longs = new ArrayList<>();
        // Negative n yields an empty list, and counts above 64 are cut to 64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = mix ^ (mix + key) * 165;
            mix = t - ((key | t) ^ key & 0xad) ^ (key * i ^ (key + acc) * 653);
            // Two rounds; cur is reloaded from state each round and next is 1 then 0.
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                int cur = this.state;
                int spin = acc + (((mix | cur) ^ mix & 0x227) + ((cur | mix) ^ mix & 0xb3));
                acc = spin - ((key + spin) * 155 ^ (spin + next) * 753);
            }
            // (key << (key & 0x1f)) & 3 is non-zero only when key's low five bits are 0 or 1; any
            // shift of 2 or more clears the two low bits, giving sel 0.
            int sel = key << (key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key ^= this.state * acc + (key - i);
                } else {
                    acc -= (acc + mix) * 459 + ((mix | mix) ^ mix & 0x25d);
                }
            } else {
                mix ^= (key << (i & 0x1f)) + (acc + key) * 919;
            }
            longs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Histogram of the reversed input (at most 64 chars) over 7 mixed buckets.
     */
    public int[] smallHistogram(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 753622717;
        int mix = reverseBytes ^ 0x2ceb5ebd;
        if (s == null) {
            s = "";
        }
        // Null is read as empty; at most the first 64 chars are counted, back to front.
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateLeft(mix, this.state & 0x1f);
            Integer.reverseBytes(cur);
            int shift = c & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 4; k++) {
                mix ^= this.state + acc + (cur + cur) * 59;
            }
            if (((cur | cur) ^ cur & 0xbb) >= cur) {
                mix ^= mix >>> shift;
                int base = this.state;
                acc -= cur + base + (base + mix) * 109;
            } else {
                cur ^= acc + c + cur * acc;
            }
            int t = mix ^ cur * acc;
            mix = t + (acc + t) * 469;
            int spin = acc - Integer.rotateLeft(acc, this.state & 0x1f) - (c + mix);
            acc = spin - (((spin | mix) ^ spin & 0x229) + (this.state ^ cur));
            // Sign bit cleared so the index is 0..6; each char adds 1 to 4, so the seven counts
            // total between n and 4n.
            h[((Integer.rotateLeft(acc, 5) ^ cur ^ mix) & Integer.MAX_VALUE) % 7] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes one int with state into another int in a fixed four-round loop with no input length
     * involved.
     */
    public int mixInt(int value) {
        int mix = state ^ value;
        int key = Integer.reverse(mix) ^ 0x2ceb5e29;
        int acc = 753622569 + 753622569 * mix;
        for (int k = 0; k < 4; k++) {
            // key - key is 0, so the first branch runs while key <= 0.
            if (key - key >= key) {
                mix ^= Integer.rotateRight(acc, mix & 0x1f) - state * key;
            } else {
                key ^= acc;
            }
        }
        // Addition and subtraction bind before xor, so value, key, mix and acc all reach the
        // result through separate terms.
        return Integer.rotateLeft(acc - (value ^ key), 17) - key ^ (mix ^ (key ^ mix) + (acc + key));
    }

    /**
     * Folds up to 32 longs into one.
     */
    public long digestLongs(long[] values) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622542;
        int mix = reverse ^ 0x2ceb5e0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds each long to 32 bits the way Long.hashCode does.
            int folded = (int) (value ^ value >>> 32);
            int base = this.state;
            int t = cur ^ acc + base;
            int spin = acc - (acc * folded ^ mix - acc);
            // Signed test; a negative t always takes the first branch.
            if (t >> 1 < 20) {
                mix -= spin >>> (base & 0x1f);
            } else {
                spin -= Integer.rotateRight(mix, spin & 0x1f) ^ spin * t;
            }
            acc = spin + (mix + spin) * 193;
            // Four rounds in which acc and mix feed each other, t and folded entering every round.
            for (int k = 0; k < 4; k++) {
                acc += ((mix | acc) ^ mix & 0x211) - (t + folded);
                mix += t ^ acc;
            }
            cur = t + (Integer.rotateLeft(acc, folded & 0x1f) ^ mix + acc);
        }
        // Packs (rotateLeft(acc, 12) ^ cur ^ mix) high and acc low; a null or empty array packs
        // the starting values.
        return (long) (Integer.rotateLeft(acc, 12) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findIndexShifted(int[] x, int target) {
        int mix = state ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 753622446;
        int key = reverse ^ 0x2ceb5dae;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int e = x[i];
            // mix ^ (acc ^ mix) equals acc, so t starts each element as the current acc.
            int t = mix ^ (acc ^ mix);
            acc ^= acc + t;
            int rounds = 2;
            // Two passes with rounds 2 then 1, used as the shift in the test and in the second
            // branch.
            do {
                if (t >> (rounds & 0x1f) > t) {
                    acc ^= (acc ^ key) + (acc << (e & 0x1f));
                } else {
                    acc = Integer.reverseBytes(rounds) ^ t;
                }
            } while (--rounds > 0);
            mix = t + (key ^ acc ^ Integer.rotateLeft(acc, t & 0x1f));
            int spin = key ^ Integer.rotateRight(acc, state & 0x1f);
            key = spin ^ (spin + mix ^ Integer.rotateRight(mix, acc & 0x1f));
            // Keeps the last matching index, or -1 if none match.
            if ((Integer.rotateLeft(acc, 11) - key ^ mix) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Splits the input (at most 64 chars, in order) wherever bits 1 and 2 of the mixed value are clear.
     */
    public List<String> splitForward(String s) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int acc = 753622786;
        int mix = reverse ^ 0x2ceb5f02;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Unlike the other splitters, chars are read in their original order, so joining the
            // parts gives back the first 64 chars.
            char c = s.charAt(i);
            acc ^= (this.state | acc) ^ acc & 0x30;
            for (int k = 0; k < 3; k++) {
                if (((mix | k) ^ mix & 0x34c) < k) {
                    acc ^= Integer.rotateRight(mix, c & 0x1f);
                } else {
                    cur ^= mix + cur ^ cur - cur;
                }
            }
            cur ^= cur >>> (this.state & 0x1f) ^ Integer.rotateLeft(cur, mix & 0x1f);
            // mix ^ mix is 0, so this branch runs only for the char with code 0.
            if ((mix ^ mix) == c) {
                int t = mix + ((mix | cur) ^ mix & 0x22c);
                mix = t - (Integer.reverseBytes(t) ^ cur ^ (Integer.reverseBytes(t) ^ cur));
            } else {
                cur -= ((mix | mix) ^ mix & 0x317) + (cur + c) * 3;
            }
            mix ^= acc * acc + ((cur | mix) ^ cur & 0x200);
            sb.append(c);
            // Mask 6 tests bits 1 and 2 together: 9 (binary 1001) ends a chunk, 10 (binary 1010)
            // does not.
            if (((Integer.rotateLeft(acc, 9) ^ cur ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Seeded combination of two ints.
     */
    public int mixPair(int first, int second) {
        // second enters only through this xor, while first is also read in several later steps.
        int mix = second ^ first ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 753622326;
        int key = reverse ^ 0x2ceb5d36;
        // sel depends only on the low five bits of mix, which rotate a fixed constant.
        int sel = Integer.rotateLeft(753622326, mix & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                acc = 753622326 + (((mix | key) ^ mix & 0x96) - (mix - first));
            } else if (sel != 2) {
                key = (key + 753622326) * 491 + (key >> (first & 0x1f));
            } else {
                key ^= mix + mix + (753622326 + mix) * 351;
            }
        } else {
            key ^= (mix | first) ^ mix & 0x9c;
        }
        int t = mix + (key << (state & 0x1f));
        int spin = key ^ (t + first) * 857 - (key + first);
        int folded = acc ^ t - acc + (spin + t);
        if (spin - spin != 25) {
            t -= t - first - (folded >> (spin & 0x1f));
            spin = t - first;
        } else {
            folded ^= Integer.bitCount(folded) ^ folded ^ (Integer.bitCount(spin) ^ t);
        }
        // Combines spin, the byte-reversed t, t - first and the rotated folded value into the
        // result.
        return spin ^ (Integer.reverseBytes(t) ^ spin) + (t - first) ^ (t ^ Integer.rotateLeft(folded, 28));
    }

    /**
     * Mixes up to 32 values, then sorts them; descending order if {@code desc} is true.
     */
    public int[] sortMixed(int[] x, boolean desc) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int acc = 753622309;
        int mix = bitCount ^ 0x2ceb5d25;
        // Null gives an empty result; only the first 32 values are mixed.
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = x[i];
            int[] steps = new int[2];
            int base = this.state;
            int product = cur * base;
            steps[0] = mix << (acc & 0x1f);
            steps[1] = base + mix;
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateLeft(acc, this.state & 0x1f) + steps[k] * product;
            }
            mix += e * product;
            cur = product ^ (Integer.bitCount(this.state) ^ mix);
            // Each output is (rotateLeft(acc, 13) - mix) ^ cur; like sortInts, the array then
            // holds mixed values, not inputs.
            out[i] = Integer.rotateLeft(acc, 13) - mix ^ cur;
        }
        // Same stable insertion sort as sortInts, ascending unless desc is true.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findIndexByBytes(int[] x, int target) {
        int mix = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 753622924;
        int key = reverseBytes ^ 0x2ceb5f8c;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            // Each element enters byte-reversed, so its high byte becomes low.
            int t = acc ^ key - acc + (Integer.reverseBytes(x[i]) ^ key);
            key ^= t - key;
            int cur = this.state;
            acc = t ^ t * cur - (t - cur);
            mix = (mix >> (acc & 0x1f)) - (key + acc);
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateLeft(acc, this.state & 0x1f) ^ (mix + acc) * 705;
            }
            // Later matches overwrite earlier ones; -1 when nothing matches.
            if ((Integer.rotateLeft(acc, 11) + key ^ mix) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Scrambles one int with state through a single four-way branch, three rounds on acc and a
     * final xor.
     */
    public int shuffleBits(int value) {
        int mix = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 753622546;
        int key = reverseBytes ^ 0x2ceb5e12;
        int reversed = Integer.reverse(this.state) ^ mix;
        int cur = this.state;
        int t = mix ^ reversed - (753622546 - cur);
        // sel 0..3 from key ^ cur picks one assignment to t, key or acc.
        int sel = (key ^ cur) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t = 0x2ceb5e12 ^ value;
                    } else {
                        key = key * t + (t - t);
                    }
                } else {
                    acc = 753622546 + cur * 753622546;
                }
            } else {
                acc = 753622546 - (Integer.rotateLeft(key, value & 0x1f) ^ (Integer.lowestOneBit(753622546) ^ t));
            }
        } else {
            acc = 0x2ceb5e12 ^ (753622546 + key) * 211;
        }
        // The unsigned shift amount comes from a mix of key, state and t, and acc * acc is
        // subtracted with wrap-around.
        int spread = (key >>> (((Integer.lowestOneBit(key) ^ key) - (this.state ^ t) ^ t) & 0x1f)) - acc * acc;
        for (int k = 0; k < 3; k++) {
            acc += (acc + key) * 493 - (acc >> (this.state & 0x1f));
        }
        int sum = spread + (this.state + key);
        // sum - sum is 0, so acc is rotated by 22 and key added before the xor with sum.
        return sum ^ Integer.rotateLeft(acc + (sum - sum), 22) + key;
    }
}
