/*
 * Provides deterministic integer mixing routines over ints, long arrays, int matrices, bytes,
 * strings, string arrays and string-keyed maps. Each method starts a few local int words (state,
 * hash, mix or acc) from the public seed and a method-specific constant, and updates them once per
 * element. It then builds its result from a final rotate, add and xor of those words. No method
 * writes a field, so an output depends only on its arguments and the seed at call time.
 * Map-producing methods return LinkedHashMap in input order, except groupByBucket, which returns a
 * TreeMap.
 */
package app.hash19;

import app.hash31.MixHasher3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, arrays, strings and string maps.
 * Every input is capped to a fixed number of elements before mixing.
 */
public final class IntHasher {
    /**
     * Every method reads this value and none assigns it, so changing it between calls changes
     * every later result; instances that share it see each other's assignments.
     */
    public int seed = 818793;
    /**
     * Set once by the constructor and final, so it cannot change after construction.
     */
    public final long baseKey;

    /**
     * The seed keeps its field initializer; only baseKey is assigned here.
     */
    public IntHasher() {
        baseKey = 914284530L;
    }

    /**
     * The result is produced in a single pass with no loop, so equal (seed, x) pairs give equal
     * outputs.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int hash = 914285432;
        int acc = reversed ^ 0x367ee378;
        // Java rotates by the distance modulo 32, so the & 0x1f mask keeps the count in 0..31
        // without changing the result.
        int rotated = mix ^ Integer.rotateRight(acc, mix & 0x1f);
        // acc - (acc + acc) wraps to -acc, so diff is the two's-complement negation of acc.
        int diff = acc - (acc + acc);
        // The unsigned shift binds tighter than ^, so the constant is shifted right by the low
        // five bits of x before the xor.
        int result = 914285432 >>> (x & 0x1f) ^ rotated;
        // result - result is 0, so this tests 0 <= diff. Because diff is -acc, the branch runs
        // when acc is zero or negative, except acc == Integer.MIN_VALUE, whose negation stays
        // negative.
        if (result - result <= diff) {
            int turned = Integer.rotateRight(result, result & 0x1f);
            hash = turned ^ result * seed;
            diff ^= (Integer.lowestOneBit(seed) ^ diff) + Integer.rotateLeft(hash, hash & 0x1f);
        } else {
            // On this path hash keeps its starting constant, and that value feeds both tail and
            // the final rotate.
            result = result * result ^ (result ^ diff);
        }
        int tail = seed * hash ^ diff;
        return result ^ Integer.rotateLeft(hash, 23) ^ tail;
    }

    /**
     * Rows and columns are each capped at 16, and null rows are skipped. The row loop runs forward
     * while each row is read backwards, so the position of a value matters.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 914284817;
        int mix = reversed ^ 0x367ee111;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // columns are read back to front
                    int val = m[r][cols - 1 - c];
                    hash = Integer.bitCount(state) ^ mix ^ hash;
                    // The do-while runs the body exactly three times, as step goes 3, 2, 1 before
                    // the test fails at 0.
                    int step = 3;
                    do {
                        // + and - bind tighter than ^. The value is state ^ ((hash + state) -
                        // ((hash & 0xc2) ^ (hash | mix))), then reduced by (mix + mix) * 817.
                        state = (state ^ hash + state - (hash & 0xc2 ^ (hash | mix))) - (mix + mix) * 817;
                    } while (--step > 0);
                    // + binds tighter than &, so sel is (val + hash) & 3. For example, val 5 and
                    // hash 2 give 7 & 3 = 3, which takes the innermost else branch.
                    int sel = val + hash & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                mix ^= (Integer.highestOneBit(seed) ^ mix) - seed * mix;
                            } else {
                                state += state - mix;
                            }
                        } else {
                            state += Integer.rotateLeft(hash, mix & 0x1f) + Integer.rotateRight(hash, seed & 0x1f);
                        }
                    } else {
                        mix ^= state + mix;
                    }
                    state -= mix * state ^ (state ^ hash);
                    mix -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
        }
        // The int in parentheses is widened and shifted into the high word, which drops its
        // sign-extension bits. hash masked with 0xffffffffL is zero-extended, so the low 32 bits
        // of the result are exactly hash.
        return (long) (Integer.rotateLeft(hash, 3) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Reads at most 32 values in order, and a null array gives the packed starting words.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914284849;
        int mix = reversed ^ 0x367ee131;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // The value is folded to 32 bits as low word xor high word. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // + binds tighter than &, so the branch key is (state + seed) & 3. The k == 3 case
            // reaches the hash -= mix ^ state step.
            int k = state + seed & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            mix = Integer.highestOneBit(folded);
                        }
                        hash -= mix ^ state;
                    } else {
                        Integer.highestOneBit(mix);
                    }
                } else {
                    Integer.rotateLeft(mix, hash & 0x1f);
                }
            } else {
                state ^= (hash + hash) * 291 - Integer.rotateLeft(hash, seed & 0x1f);
            }
            int shifted = state << (hash & 0x1f);
            // (hash | hash) is hash, and hash ^ (hash & 0xe2) clears the 0xe2 bits, so state grows
            // by hash & ~0xe2.
            state += (hash | hash) ^ hash & 0xe2;
            int next;
            // The else path is taken only when the wrapped product hash * folded equals exactly 7.
            if (hash * folded != 7) {
                int t = Integer.rotateLeft(hash, shifted & 0x1f) ^ shifted >> (folded & 0x1f);
                next = t ^ state - seed + seed * t;
            } else {
                next = Integer.rotateLeft(state, folded & 0x1f) + seed * hash;
            }
            mix = next ^ (Integer.reverse(state) ^ hash) - Integer.rotateLeft(state, folded & 0x1f);
            hash -= (state + hash) * 147 ^ (state ^ mix);
        }
        // Packs the result the same way as hashMatrix: the high word is the rotated mix and the
        // low word is the zero-extended hash.
        return (long) (Integer.rotateLeft(hash, 17) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Copies each entry under the key prefix + key + hex digest. A null map gives an empty map,
     * and a null prefix is treated as empty. state, hash and mix carry over from entry to entry,
     * so a key's suffix depends on every earlier key, and reordering the input changes the
     * suffixes.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285396;
        int mix = reversed ^ 0x367ee354;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the four-character text "null", which is then
            // hashed like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step;
            if ((Integer.reverseBytes(kh) ^ state) == mix) {
                step = hash - hash * hash;
                Integer.highestOneBit(seed);
                Integer.bitCount(mix);
            } else {
                step = hash - (Integer.highestOneBit(kh) ^ hash);
            }
            // & binds tighter than ^, so the added term is (step | kh) ^ (step & 0x320) ^
            // rotateRight(step, step & 31).
            state = (state ^ Integer.reverseBytes(state)) + ((step | kh) ^ step & 0x320 ^ Integer.rotateRight(step, step & 0x1f));
            mix = (step | state) ^ step & 0x318;
            hash = step + (mix + mix) * 921;
            // toHexString writes the digest as unsigned lowercase hex with no leading zeros, from
            // 1 to 8 characters (-1 gives "ffffffff"). Keys and suffixes of varying length can
            // therefore meet in the same output key. When that happens, put keeps the first
            // position and the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 17) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The output array has min(length, 32) bytes, and a null array gives an empty one. The salt is
     * xored into the starting mix, so the same data with a different salt produces a different
     * stream.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 914285503;
        int acc = reversed ^ 0x367ee3bf;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte x = data[i];
            acc -= (mix | acc) ^ mix & 0x89;
            // The branch key comes from (hash + seed) * 599 & 3. The input byte x enters the state
            // only on the k == 3 branch below.
            int k = (hash + seed) * 599 & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            mix ^= hash * hash + (acc >>> (hash & 0x1f));
                        } else {
                            // x is a signed byte and widens with sign extension, so 0x80 is or-ed
                            // in as 0xFFFFFF80.
                            hash ^= (x | acc) ^ acc & 0x3f ^ ((acc | mix) ^ acc & 0xfb);
                        }
                    } else {
                        acc += Integer.lowestOneBit(seed) ^ acc;
                    }
                } else {
                    mix ^= seed + mix;
                }
            } else {
                mix -= hash ^ mix;
            }
            int zero = acc ^ acc;
            // zero is 0 and - binds tighter than ^, so t is hash ^ (seed - hash).
            int t = hash ^ zero - (hash - seed);
            int u = t + acc;
            if (u * 849 == mix) {
                acc -= t >> (t & 0x1f) ^ u * 37;
                mix ^= mix - acc ^ (mix ^ seed);
            }
            hash = (Integer.reverseBytes(acc) ^ acc) - ((seed | mix) ^ mix & 0x15c);
            // The cast keeps only the low 8 bits of ((rotateLeft(hash, 18) - acc) ^ mix).
            out[i] = (byte) (Integer.rotateLeft(hash, 18) - acc ^ mix);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed string plus a hex suffix. A null item
     * counts under the empty string plus its suffix. The suffix is computed from state, hash and
     * mix alone, so the same text at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 914284920;
        int mix = bits ^ 0x367ee178;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            mix += mix * mix;
            hash += state - state;
            // (state + (state << 1)) is 3 * state with wraparound, multiplied here by seed.
            int t = (state + (state << 1)) * seed;
            int sq = mix * mix;
            int k = sq & 3;
            if (k != 0) {
                if (k != 1) {
                    t -= sq ^ t << (mix & 0x1f);
                } else {
                    mix -= (mix + hash) * 693;
                }
            } else {
                hash -= hash >> (hash & 0x1f);
            }
            state = t - (t - t + (Integer.highestOneBit(mix) ^ mix)) + (seed + hash) * 845 - (mix + mix) * 37;
            // The suffix is masked to 0..31 and printed as "0" to "1f". Because it varies in
            // length, "a" with suffix "11" and "a1" with suffix "1" both give "a11" and share one
            // count.
            String kstr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 12) + mix ^ state) & 0x1f);
            Integer prev = out.get(kstr);
            // The first occurrence stores 1, and each repeat replaces the count with prev + 1.
            out.put(kstr, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) values, so 100 gives 64 and -5 gives an empty list. count is
     * also xored into the starting mix, so the counts 3 and 4 produce unrelated sequences.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int hash = 914285090;
        int acc = reversed ^ 0x367ee222;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and feeds both acc and the branch test.
            int idx = n - 1 - i;
            // k is (seed ^ mix) & 3. Cases 2 and 3 share the first branch.
            int k = (seed ^ mix) & 3;
            if (k != 0) {
                if (k != 1) {
                    acc ^= ((hash | hash) ^ hash & 0x103) - (acc + hash);
                } else {
                    // hash ^ hash is 0, so this is hash -= (acc + hash) * 979.
                    hash -= (hash ^ hash) + (acc + hash) * 979;
                }
            } else {
                acc = (acc >>> (hash & 0x1f)) - (acc + acc) * 77;
            }
            int t = acc + (mix + mix);
            acc = t - (t + idx) * 673;
            int next;
            // The bit-reversed idx xor mix is compared as a signed int against hash to choose how
            // next is formed.
            if ((Integer.reverse(idx) ^ mix) >= hash) {
                mix += hash ^ mix;
                next = hash + (acc >>> (mix & 0x1f));
            } else {
                next = (hash + mix) * 851;
            }
            hash = next ^ ((mix + mix) * 117 ^ ((mix | next) ^ mix & 0x3c0));
            // Each element packs ((rotateLeft(hash, 27) - acc) ^ mix) into the high word and the
            // zero-extended hash into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 27) - acc ^ mix) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Both arguments and the seed are xored into one salt. Swapping a and c gives the same
     * starting salt, but a alone drives shift and the bit reversal below, so the results differ.
     */
    public int combineInts(int a, int c) {
        int salt = c ^ a ^ seed;
        int reversed = Integer.reverseBytes(salt);
        int hash = 914285182;
        int acc = reversed ^ 0x367ee27e;
        int k = acc * acc & 3;
        if (k != 0) {
            if (k == 1) {
                hash = 0x367ee27e ^ (Integer.rotateLeft(acc, salt & 0x1f) ^ acc * 914285182);
            } else if (k == 2) {
                hash = 914285182 - (Integer.highestOneBit(salt) ^ acc);
            } else {
                salt ^= k != 3 ? (Integer.reverseBytes(914285182) ^ 0x367ee27e) + (seed ^ acc)
                        : (salt >> (salt & 0x1f)) - ((seed | acc) ^ acc & 0x1c6);
            }
        } else {
            salt ^= (acc + 914285182) * 879 ^ Integer.rotateLeft(914285182, acc & 0x1f);
        }
        // Each of the three rounds either lowers acc or xors hash with salt minus its lowest set
        // bit (salt 12, binary 1100, gives 8). If the test stays false all three times, the xor is
        // applied three times, which is the same as applying it once.
        for (int i = 0; i < 3; i++) {
            if ((hash ^ acc) == salt) {
                acc -= hash >> (salt & 0x1f);
            } else {
                hash ^= Integer.lowestOneBit(salt) ^ salt;
            }
        }
        int shift = a & 0x1f;
        int t = acc ^ (hash + acc ^ Integer.rotateRight(salt, shift));
        int u = (seed ^ t) + (salt ^ Integer.reverse(a));
        int rotated = Integer.rotateRight(t, u & 0x1f);
        // u - (a + u) wraps to -a, so a = 5 gives v = -5.
        int v = u - (a + u);
        // - binds tighter than ^. The value is rotateLeft(rotated, 25) - (t + (((t | v) ^ (t &
        // 0x306)) - (t >>> shift))), xored with v last.
        return Integer.rotateLeft(rotated, 25) - (t + (((t | v) ^ t & 0x306) - (t >>> shift))) ^ v;
    }

    /**
     * Counts trimmed strings under a hex suffix, like countStrings, but each string's hashCode (0
     * for null) feeds the state. The suffix therefore depends on both the text and the strings
     * before it.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 914284684;
        int mix = bits ^ 0x367ee08c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            // hash += mix - hash sets hash to mix exactly, even when the arithmetic wraps.
            hash += mix - hash;
            int rounds = 2;
            // Exactly two rounds. Each compares hash + mix with state and updates either mix or
            // hash.
            do {
                if (hash + mix < state) {
                    mix ^= hash - state + ((state | hs) ^ state & 0x184);
                } else {
                    hash -= state + hash;
                }
            } while (--rounds > 0);
            int prod = mix * hash;
            state = prod - (mix ^ hash ^ (prod + hs) * 453);
            for (int j = 0; j < 3; j++) {
                // Arithmetic right shift by seed & 31, applied three times. With the initial seed
                // of 818793 the shift is 9.
                state ^= state >> (seed & 0x1f);
            }
            mix = Integer.rotateRight(hash, hs & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 9) ^ state ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * A null string is treated as empty, and at most the first 64 chars are read. For an empty
     * string the loop is skipped, and the result comes from the starting words only, which still
     * depend on c.
     */
    public int hashString(String s, int c) {
        int salt = c ^ seed;
        int reversed = Integer.reverse(salt);
        int hash = 914284689;
        int acc = reversed ^ 0x367ee091;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = salt - (seed ^ hash);
            int rounds = 3;
            // Runs three passes with left equal to 2, 1 and 0, then breaks when rounds reaches 0.
            // The else branch therefore shifts hash right by 2, 1 or 0 bits.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds tighter than ^, so the test is ((t | acc) ^ (t & 0x81)) != t.
                if (((t | acc) ^ t & 0x81) != t) {
                    t = t * seed ^ seed + acc;
                } else {
                    hash >>>= left & 0x1f;
                }
                rounds = left;
            }
            Integer.reverse(hash);
            for (int j = 0; j < 2; j++) {
                acc = acc + t ^ Integer.rotateLeft(hash, t & 0x1f);
            }
            // ch enters as its UTF-16 code unit value, scaled by hash shifted left by acc & 31.
            acc = (hash << (acc & 0x1f)) * ch + hash * t;
            salt = t - seed ^ (hash + hash) * 813;
        }
        return Integer.rotateLeft(hash, 16) - acc ^ salt;
    }

    /**
     * Walks the first min(length, 64) chars from the last of them back to index 0. A 70-char
     * string is read from index 63 down to 0, so chars 64..69 are never read.
     */
    public int hashStringReversed(String s, int c) {
        int salt = c ^ seed;
        int reversed = Integer.reverse(salt);
        int hash = 914285446;
        int acc = reversed ^ 0x367ee386;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Tests whether rotating salt by the char's low five bits gives a smaller signed
            // value. If so, hash and salt are reseeded; otherwise acc absorbs salt * ch.
            if (Integer.rotateLeft(salt, ch & 0x1f) < salt) {
                hash ^= hash << (seed & 0x1f) ^ acc * seed;
                salt = Integer.rotateLeft(hash, hash & 0x1f) + (seed + hash) * 513;
            } else {
                acc -= salt * ch;
            }
            int t = salt - ch - (acc + hash) * 513;
            // Four rounds. Each subtracts a shifted t from hash and xors salt with t rotated by
            // the new hash.
            for (int rounds = 4; rounds > 0; rounds--) {
                hash -= (t << (seed & 0x1f)) + (Integer.reverseBytes(salt) ^ t);
                salt ^= Integer.rotateRight(t, hash & 0x1f);
            }
            salt = salt ^ hash ^ hash * hash;
            // (t | t) is t, and t ^ (t & 0x311) is t & ~0x311, so acc becomes t - ((t & ~0x311) ^
            // (t - ch)).
            acc = t - ((t | t) ^ t & 0x311 ^ t - ch);
        }
        return Integer.rotateLeft(hash, 6) + acc ^ salt;
    }

    /**
     * Rewrites each key as prefix + key + hex digest, in the input map's order. Each key's
     * hashCode is folded into mix, so the digest depends on the key text and on all earlier
     * entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285069;
        int mix = reversed ^ 0x367ee20d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = hash + (state >>> (seed & 0x1f) ^ mix * hash);
            mix -= kh * step;
            int t = step ^ Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 4;
            // Four rounds. Each either scales mix by 293 or multiplies t by mix, depending on how
            // the rotated mix compares with state.
            do {
                if (Integer.rotateRight(mix, state & 0x1f) < state) {
                    mix = (mix + state) * 293;
                } else {
                    t *= mix;
                }
            } while (--rounds > 0);
            // t cancels out: u is (bitCount(seed) ^ state) - seed.
            int u = t - (t + seed - (Integer.bitCount(seed) ^ state));
            hash = u - (Integer.reverse(u) ^ state);
            // The suffix is (rotateLeft(hash, 4) - mix) ^ state in unsigned hex. Colliding output
            // keys keep the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 4) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The output has min(length, 32) ints, and a null input gives an empty array. Each output
     * depends on the current value and on all earlier ones through state, hash and mix.
     */
    public int[] mixIntArray(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 914284686;
        int mix = reversed ^ 0x367ee08e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = hash - Integer.rotateRight(state, seed & 0x1f);
            state = (Integer.reverseBytes(t) ^ mix) + Integer.rotateRight(mix, v & 0x1f);
            // Three rounds. Each shifts u right, unsigned, by its own low five bits, so t shrinks
            // or stays the same.
            for (int j = 0; j < 3; j++) {
                int u = t + (Integer.reverse(mix) ^ state);
                t = u >>> (u & 0x1f);
            }
            Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(state, state & 0x1f);
            }
            // << binds tighter than ^, so hash is t ^ (mix << (seed & 31)).
            hash = t ^ mix << (seed & 0x1f);
            mix -= mix * hash ^ ((state | state) ^ state & 0x6d);
            out[i] = Integer.rotateLeft(hash, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns the position of the last of the first 32 slots whose computed digest equals needle,
     * or -1 when none matches or the array is null or empty. needle is xored into the starting
     * word a, so the digests change with it.
     */
    public int indexOfHash(int[] src, int needle) {
        int a = seed ^ needle;
        int reversed = Integer.reverse(a);
        int hash = 914285469;
        int acc = reversed ^ 0x367ee39d;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // (a | a) ^ (a & 0x1bc) is a & ~0x1bc, so t is hash ^ (a & ~0x1bc).
            int t = hash ^ ((a | a) ^ a & 0x1bc);
            for (int rounds = 3; rounds > 0; rounds--) {
                int shift = acc & 0x1f;
                // The unsigned shift makes the left side non-negative, so the test is a plain
                // magnitude check below 13.
                if (a >>> shift < 13) {
                    a ^= (acc + a) * 543 - (t >> shift);
                } else {
                    acc -= acc ^ t;
                }
            }
            // - binds tighter than ^, so hash is t ^ (a - t).
            hash = t ^ a - t;
            a ^= (acc + acc) * 81 + (acc >>> (seed & 0x1f));
            // the last matching position wins
            if ((Integer.rotateLeft(hash, 6) + acc ^ a) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with fixed round counts, so each (seed, c) pair maps to a single output.
     */
    public int mixScalar(int c) {
        int a = seed ^ c;
        int reversed = Integer.reverse(a);
        int hash = 914285460;
        int acc = reversed ^ 0x367ee394;
        for (int i = 0; i < 2; i++) {
            // Runs twice. Each pass xors a with its highest set bit and with acc.
            a ^= Integer.highestOneBit(a) ^ acc;
        }
        int rounds = 2;
        do {
            acc ^= Integer.rotateRight(hash, acc & 0x1f);
            hash = hash + seed + (acc + seed);
        } while (--rounds > 0);
        int prod = a * acc;
        int t = prod + (((prod | hash) ^ prod & 0xc3) + Integer.rotateRight(prod, c & 0x1f));
        // The rotate distance is (hash ^ ((seed | hash) ^ (hash & 0xff))) & 31. The rotated t is
        // multiplied by c before the final rotate by 19.
        return Integer.rotateLeft(Integer.rotateRight(t, (hash ^ ((seed | hash) ^ hash & 0xff)) & 0x1f) * c, 19) - acc ^ t;
    }

    /**
     * Three rounds update a, sum and hash in sequence. sum keeps its value from the last round for
     * the final step.
     */
    public int mixTwice(int c) {
        int a = c ^ seed;
        int reversed = Integer.reverse(a);
        int hash = 914285140;
        int acc = reversed ^ 0x367ee254;
        int rounds = 3;
        int sum;
        do {
            a -= (acc ^ a) - (Integer.reverse(hash) ^ hash);
            sum = acc + a;
            hash += hash - acc - sum * 555;
        } while (--rounds > 0);
        int t = a ^ sum - Integer.rotateRight(hash, hash & 0x1f);
        // hash ^ hash is 0, so u is acc ^ ((hash + acc) * 743).
        int u = acc ^ (hash ^ hash ^ (hash + acc) * 743);
        // + and - bind tighter than ^. The value is (t + (t << (u & 31))) ^ (rotateLeft(hash, 3) -
        // u).
        return t + (t << (u & 0x1f)) ^ Integer.rotateLeft(hash, 3) - u;
    }

    /**
     * Walks up to 16 rows and 16 columns front to back, skipping null rows, and packs the result
     * into a long the same way as hashMatrix.
     */
    public long hashMatrixLong(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 914284986;
        int mix = bits ^ 0x367ee1ba;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // A fresh four-slot array is built for each element. All four slots are
                    // subtracted into mix in index order.
                    int[] tmp = new int[4];
                    int v = m[i][j];
                    tmp[0] = Integer.rotateRight(state, seed & 0x1f);
                    tmp[1] = mix * hash;
                    tmp[2] = hash * v;
                    tmp[3] = mix >>> (hash & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // + binds tighter than ^, so each step is mix -= (state + hash) ^ (tmp[k]
                        // + hash).
                        mix -= state + hash ^ tmp[k] + hash;
                    }
                    // mix - ((mix | mix) ^ (mix & 0x364)) equals mix - (mix & ~0x364), which
                    // leaves t = mix & 0x364.
                    int t = mix - ((mix | mix) ^ mix & 0x364);
                    mix = t ^ state * v - seed * t;
                    // hash ^ hash is 0, so hash -= state - v.
                    hash -= state - v ^ (hash ^ hash);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 23) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * The output has min(length, 32) ints. h carries from element to element as h * (1 - v).
     */
    public int[] scaleArray(int[] src) {
        int h = Integer.bitCount(seed) ^ 0x367ee02e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // h -= h * v leaves h * (1 - v). A value of 1 sets h to 0, and once h is 0 it stays 0
            // for the rest of the array.
            h -= h * v + (h ^ h);
            int zero = h - h;
            // With zero equal to 0, the output is (((v | h) ^ (h & 0x233)) - (h & ~0x3aa)) ^ h.
            // When h is 0 this returns v, so [1, 7] maps to [1, 7].
            out[i] = ((v | h) ^ h & 0x233) - ((h | zero) ^ h & 0x3aa) ^ Integer.rotateLeft(zero, 13) + h;
        }
        return out;
    }

    /**
     * Builds a 12-slot histogram from the first 64 chars, read from index n - 1 down to 0. Each
     * char adds between 1 and 4 to one slot, so the slot total lies between n and 4n. A null or
     * empty string gives all zeros.
     */
    public int[] hashToBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285394;
        int mix = reversed ^ 0x367ee352;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds tighter than ^, so k is ((state | ch) ^ (state & 0x145)) & 3. Cases 2 and 3
            // share the mix update.
            int k = ((state | ch) ^ state & 0x145) & 3;
            if (k != 0) {
                if (k != 1) {
                    mix += Integer.reverseBytes(mix) ^ hash;
                } else {
                    state += Integer.reverse(seed) ^ hash ^ ((mix | state) ^ mix & 0xd6);
                }
            } else {
                state = Integer.rotateLeft(hash, mix & 0x1f);
            }
            int t;
            if (state - ch != ch) {
                t = mix - hash * hash;
                state += hash ^ state ^ ((seed | state) ^ state & 0x12e);
            } else {
                t = mix + (mix + ch) * 575;
            }
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            mix = ((t | state) ^ state & 0x316) + (Integer.bitCount(state) ^ state);
            hash = rotated - (((state | state) ^ state & 0x264) + (ch ^ state));
            // The mask clears the sign bit so % 12 gives 0..11. For example, -1 becomes
            // 2147483647, which lands in slot 7.
            buckets[((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Renames each entry to prefix + key + hex digest, in input order. The digest comes from state
     * and mix carried across entries, so it depends on the entry's position. Identical output keys
     * keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x367ee273;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String mk = String.valueOf(e.getKey());
            int t = state + (0 - (Integer.bitCount(914285171) ^ 0x367ee273));
            int u = t ^ ((mix | t) ^ t & 0x251) + (seed + 914285171) * 433;
            // Two rounds. Each rebuilds mix from u, then subtracts u rotated right by seed & 31.
            int rounds = 2;
            do {
                mix = (u + u) * 437;
                u -= Integer.rotateRight(u, seed & 0x1f);
            } while (--rounds > 0);
            // << binds tighter than -, so v is u - (mix << (u & 31)).
            int v = u - (mix << (u & 0x1f));
            state = v - (Integer.reverseBytes(mix) ^ 0x367ee273 ^ (v ^ mix));
            out.put(p + mk + Integer.toHexString(Integer.rotateLeft(914285171, 30) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read in reverse, into chunks. Joining the chunks gives that
     * prefix reversed, so "abc" gives chunks that join to "cba". A null or empty string gives an
     * empty list, and no chunk is empty.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x367ee1c4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = hash + ((hash | ch) ^ hash & 0x3d5);
            for (int rounds = 4; rounds > 0; rounds--) {
                // The square is computed in int and may wrap negative. While it exceeds the
                // constant, each of the four rounds subtracts ch from state.
                if (t * t > 914284996) {
                    state -= ch;
                } else {
                    t ^= t >> (seed & 0x1f);
                }
            }
            hash = t ^ state >> 4;
            Integer.reverseBytes(914284996);
            Integer.rotateLeft(914284996, seed & 0x1f);
            Integer.rotateRight(state, 4);
            // Four rounds. Each xors hash with the difference of its two rotations.
            for (int j = 0; j < 4; j++) {
                hash ^= Integer.rotateRight(hash, hash & 0x1f) - Integer.rotateLeft(hash, seed & 0x1f);
            }
            state ^= Integer.rotateLeft(hash, hash & 0x1f) - (hash ^ state);
            sb.append(ch);
            // a chunk ends whenever bit 2 of the running hash is clear
            if (((Integer.rotateLeft(914284996, 18) - hash ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. Because of the length check, a string whose final char
        // closed a chunk gets no trailing empty entry.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a new MixHasher3 on every call and takes its mixInt(c) as m, then mixes m with the
     * seed through fixed rounds.
     */
    public int mixWithGenerator(int c) {
        int m = new MixHasher3().mixInt(c);
        int h = seed ^ m;
        int b = Integer.reverse(h) ^ 0x367ee0c9;
        int k = 914284745 - (((0x367ee0c9 | b) ^ 0xc8) - h * b);
        int rounds = 4;
        do {
            // Four rounds. A rotated b above 3 resets k from h; otherwise b is xored with b -
            // seed.
            if (Integer.rotateLeft(b, b & 0x1f) > 3) {
                k = (h + h) * 557;
            } else {
                // - binds tighter than ^, and b ^ b is 0, so this is b ^= b - seed.
                b ^= b ^ b ^ b - seed;
            }
        } while (--rounds > 0);
        int t = b ^ h + k + (h << (k & 0x1f));
        int u = k - (h + m ^ h - m);
        int v = (h & 0x38d ^ (h | t)) + (t - m);
        // The result xors (seed | v) ^ (v & 0x16f), the highest bit of t xor u, and v, then adds
        // rotateLeft(u, 18) + t to the last term.
        return (seed | v) ^ v & 0x16f ^ (Integer.highestOneBit(t) ^ u) ^ v ^ Integer.rotateLeft(u, 18) + t;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |hash| + 1. The
     * divisor is at least 1, so a zero input stays zero, NaN stays NaN, and an infinity keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int hash = 0x367ee007 ^ Integer.reverseBytes(state);
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, which are all zero for 1.0 and
            // 2.0, so those values leave bits at 0.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int shift = bits & 0x1f;
            Integer.rotateLeft(state, shift);
            // state - state is 0, so t is (seed + state) * 841.
            int t = state - state + (seed + state) * 841;
            int masked = (hash | state) ^ state & 0x38;
            int u = t + (Integer.reverseBytes(state) ^ t);
            // masked cancels itself, so hash becomes highestOneBit(u): 0 or a single set bit.
            hash = masked ^ (Integer.highestOneBit(u) ^ masked);
            int v = (u ^ state - hash - (hash ^ seed)) + (hash - bits ^ (state ^ seed));
            // Arithmetic shift by v & 31, then the low two bits choose which word the branch below
            // updates.
            int k = state >> (v & 0x1f) & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            state -= hash >>> (hash & 0x1f);
                        } else {
                            hash += (state >>> (hash & 0x1f)) + seed * v;
                        }
                    } else {
                        v ^= (v + hash) * 793;
                    }
                } else {
                    state ^= (state + v) * 759 + Integer.rotateRight(hash, hash & 0x1f);
                }
            } else {
                hash ^= Integer.rotateLeft(state, shift) ^ Integer.rotateRight(state, state & 0x1f);
            }
            // The cast to double comes before Math.abs, so a hash of Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative.
            out[i] = src[i] * (((Integer.rotateLeft(v, 24) + hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * A single-pass mix of c with the seed and no loops.
     */
    public int mixBits(int c) {
        int a = seed ^ c;
        // bitCount returns 0..32, so b differs from the constant only in its low six bits.
        int b = Integer.bitCount(a) ^ 0x367ee359;
        int h = 0x367ee359 ^ Integer.rotateRight(b, 25);
        int rotated = Integer.rotateRight(h, a & 0x1f);
        int t = rotated - ((b | seed) ^ b & 0x3de);
        int u = b ^ (t - seed ^ h * seed);
        int k = Integer.rotateRight(h, seed & 0x1f) & 3;
        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    u ^= k != 3 ? h + u : u >>> (c & 0x1f) ^ h << (seed & 0x1f);
                } else {
                    t ^= c;
                }
            } else {
                h ^= t * h - (seed + u) * 273;
            }
        } else {
            // u ^ u is 0, so t -= -(t - u), which leaves t = 2t - u.
            t -= (u ^ u) - (t - u);
        }
        int v = t - (Integer.rotateLeft(h, c & 0x1f) + (h - t));
        // - binds tighter than ^, so the result is (rotateLeft(h, 2) - u) ^ v.
        return Integer.rotateLeft(h, 2) - u ^ v;
    }

    /**
     * Sorts up to 32 values into buckets 0..13. The TreeMap returns buckets in ascending order,
     * and each list keeps its values in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285094;
        int mix = reversed ^ 0x367ee226;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            Integer.rotateLeft(hash, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = (hash | state) ^ hash & 0x182 ^ (state + hash) * 375;
            }
            int t = mix ^ mix - seed;
            mix = t >>> (t & 0x1f);
            hash += (hash << (hash & 0x1f)) - (hash - seed);
            // Masking the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(hash, 9) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created the first time that bucket is chosen, so buckets that are
            // never chosen are absent, not empty.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored number is the value xor mix, not the value itself.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix from 0 to 1f, using the same keying and counting
     * as countStrings.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x367ee349;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            int t = hash ^ state << (seed & 0x1f);
            int k = ((state | t) ^ state & 0x26c) & 3;
            if (k != 0) {
                if (k != 1) {
                    state ^= seed * t - (t - state);
                } else {
                    // t ^ t is 0, so t becomes hs - state. This branch is where the string's hash
                    // enters.
                    t = (t ^ t) - (state - hs);
                }
            } else {
                t += seed;
            }
            // + binds tighter than ^, so hash is t ^ (t + t).
            hash = t ^ t + t;
            // Shifts state right, unsigned, by its own low five bits. For example, 33 becomes 16
            // and 64 is unchanged.
            state >>>= state & 0x1f;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(914285385, 25) + hash ^ state) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose digest equals needle, or -1. Here each
     * element feeds the digest through the rotate in the update of a.
     */
    public int lastIndexOfHash(int[] src, int needle) {
        int a = seed ^ needle;
        int reversed = Integer.reverse(a);
        int hash = 914284572;
        int b = reversed ^ 0x367ee01c;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int h = hash ^ Integer.rotateRight(a, seed & 0x1f);
            // Four rounds double a and scale it by 99. Only the last b = a * h survives the loop.
            for (int j = 0; j < 4; j++) {
                a = (a + a) * 99;
                b = a * h;
            }
            int t = b - (h - h);
            // Clears the top set bit of h, so 13 (binary 1101) gives 5.
            int high = Integer.highestOneBit(h) ^ h;
            a = a ^ seed * a ^ Integer.rotateLeft(t, v & 0x1f);
            // The value is ((((h + seed) * 727) ^ high) * a) ^ (t >>> (seed & 31)).
            hash = ((h + seed) * 727 ^ high) * a ^ t >>> (seed & 0x1f);
            b = t - ((seed | t) ^ t & 0x2b1);
            if ((Integer.rotateLeft(hash, 24) - b ^ a) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Appends a hex digest to each key after prefix, in input order. The digest comes from state,
     * hash and mix carried across entries, and later duplicates overwrite earlier ones.
     */
    public Map<String, String> keyMapWithHash(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 914284820;
        int mix = reversed ^ 0x367ee114;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int times = 3;
            // Runs three passes with left equal to 2, 1 and 0. The else branch xors hash with hash
            // - left.
            while (true) {
                int left = times - 1;
                if (times <= 0) {
                    break;
                }
                if (seed + mix >= hash) {
                    state -= state >>> (mix & 0x1f);
                } else {
                    hash ^= hash - left;
                }
                times = left;
            }
            int t = state + (Integer.rotateRight(hash, state & 0x1f) - (mix + state) * 649);
            mix ^= Integer.reverse(t) ^ t;
            Integer.rotateLeft(t, kh & 0x1f);
            state = (mix << (hash & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f);
            hash += (state ^ state) + (mix - mix);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hash, 11) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix. The string's hashCode feeds state, t and the
     * branch key, so equal strings in different positions can still split.
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285083;
        int mix = reversed ^ 0x367ee21b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            state -= Integer.reverseBytes(mix) ^ hash;
            int t = hash + ((hash | hs) ^ hash & 0x114);
            mix = state * t;
            int u = t - (((t | state) ^ t & 0x368) - (mix + t));
            // + binds tighter than &, so k is (state + hs) & 3.
            int k = state + hs & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            state += u >>> (mix & 0x1f) ^ mix * state;
                        } else {
                            u += (mix << (state & 0x1f)) - (seed ^ u);
                        }
                    } else {
                        mix ^= u - mix;
                    }
                } else {
                    mix = ((seed | mix) ^ mix & 0x350) - (mix + hs) * 523;
                }
            } else {
                // state ^ state is 0, so this branch clears u, and hash then becomes 0 after the
                // rotate.
                u = state ^ state;
            }
            hash = Integer.rotateLeft(u, hs & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 18) ^ state ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix. The bit count of each string's hashCode feeds
     * state, and the branch depends on whether seed + hash equals that hashCode.
     */
    public Map<String, Integer> countMixedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 914285007;
        int mix = bits ^ 0x367ee1cf;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            int t = state ^ mix * hash;
            for (int j = 0; j < 3; j++) {
                // Three rounds. Each adds (seed + t) ^ (hash with its top set bit cleared).
                t += seed + t ^ (Integer.highestOneBit(hash) ^ hash);
            }
            int shift = hash & 0x1f;
            mix = Integer.rotateLeft(t, shift);
            state = Integer.rotateLeft(mix, shift) ^ (Integer.bitCount(hs) ^ mix);
            if (seed + hash != hs) {
                int u = mix ^ Integer.bitCount(mix);
                // u ^ (u ^ hash) is hash, so mix simply becomes hash.
                mix = u ^ (u ^ hash);
            } else {
                hash += (hash + state) * 203 - Integer.rotateLeft(hash, mix & 0x1f);
            }
            hash ^= mix - seed;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Reads the first 32 values from index n - 1 down to 0. A 40-element array is read from index
     * 31 to 0.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285111;
        int mix = reversed ^ 0x367ee237;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            mix = (mix ^ (hash + hash) * 325 - (mix + hash) * 469) - ((state | hash) ^ state & 0x3a0);
            // The cast applies to the folded value, low word xor high word, before it is
            // multiplied by mix.
            hash += (int) (v ^ v >>> 32) * mix;
            for (int rounds = 4; rounds > 0; rounds--) {
                // Checks whether the signed sum hash + mix is below hash. For example, hash 5 and
                // mix -1 give 4 < 5.
                if (hash + mix < hash) {
                    int shift = hash & 0x1f;
                    state -= (mix << shift) - (state >> shift);
                } else {
                    state ^= mix + mix;
                }
            }
            // Two shift sources: mix's lowest set bit xor hash, and state * hash. Each contributes
            // one subtraction below.
            int[] shifts = {Integer.lowestOneBit(mix) ^ hash, state * hash};
            for (int j = 0; j < 2; j++) {
                hash -= state << (shifts[j] & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(hash, 11) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Both arguments and the seed are xored into a. c is used again on its own through diff and
     * the final rotate.
     */
    public int combineWithSeed(int c, int b) {
        int a = b ^ c ^ seed;
        int h = Integer.reverse(a) ^ 0x367ee342;
        if (1454775556 < h) {
            int t = (a | h) ^ h & 0x2e;
            a = Integer.rotateLeft(t, t & 0x1f) - 797375836;
        } else {
            h ^= Integer.rotateRight(a, h & 0x1f) ^ a * 914285378;
        }
        // h - (h + c) wraps to -c, so c = 7 gives diff = -7.
        int diff = h - (h + c);
        // - binds tighter than ^, so folded is a ^ ((reverseBytes(seed) ^ diff) -
        // rotateRight(constant, a & 31)).
        int folded = a ^ (Integer.reverseBytes(seed) ^ diff) - Integer.rotateRight(914285378, a & 0x1f);
        return Integer.rotateLeft(914285378 + (Integer.rotateLeft(914285378, c & 0x1f) - (seed + folded)), 1) ^ folded ^ diff;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. The outputs are chained through state,
     * hash and mix.
     */
    public int[] foldIntArray(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 914285208;
        int mix = reversed ^ 0x367ee298;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = v & 0x1f;
            hash ^= mix >>> shift;
            // lowestOneBit(hash) ^ hash is hash with its lowest set bit cleared. It is added to
            // (state | v) ^ (state & 0xb).
            int t = ((state | v) ^ state & 0xb) + (Integer.lowestOneBit(hash) ^ hash);
            int u = t - (state + state ^ t >> shift);
            for (int j = 0; j < 2; j++) {
                // (u | u) ^ (u & 0x3e3) is u & ~0x3e3. Each of the two rounds compares it with
                // state as a signed int.
                if (((u | u) ^ u & 0x3e3) < state) {
                    u = state ^ hash;
                } else {
                    state += (seed + u) * 477;
                }
            }
            // u - (u + hash) wraps to -hash.
            mix = u - (u + hash);
            state ^= Integer.rotateRight(state, hash & 0x1f);
            out[i] = Integer.rotateLeft(hash, 7) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix. A null item counts under the empty string with hs
     * 0.
     */
    public Map<String, Integer> countKeyedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 914284948;
        int mix = bits ^ 0x367ee194;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = s == null ? 0 : s.hashCode();
            int t = hash - (hash * seed ^ hash + hs);
            int u = state - (state >>> (mix & 0x1f));
            state = u ^ t - seed + (t << (u & 0x1f));
            // state - state is 0, so hash is t - hs * t, which is t * (1 - hs).
            hash = t - (hs * t - (state - state));
            int rounds = 2;
            do {
                int w = hash - mix - (mix - mix);
                // mix does not change inside the two rounds. Each round sets w = hash - mix, then
                // hash = w ^ ((w | mix) ^ (w & 0xe4)).
                hash = w ^ ((w | mix) ^ w & 0xe4);
            } while (--rounds > 0);
            // The suffix is ((rotateLeft(hash, 14) - mix) ^ state) & 31, printed as one or two hex
            // digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 14) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
