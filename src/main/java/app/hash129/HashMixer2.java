/*
 * Derives pseudo-random-looking results from strings, int, long, byte and double arrays, int
 * matrices, string maps and single ints: int hashes, 64-bit digests, element-wise scrambled
 * arrays, strings cut into pieces, weighted histograms, rekeyed maps and index searches. Every
 * method starts from the public seed field and its own fixed starting constants. It walks its
 * input once while updating a few int locals and returns a newly built result. Methods keep no
 * state between calls beyond reading seed, so they can be called in any order. Null strings,
 * arrays and maps count as empty, and int arithmetic wraps on overflow as Java defines.
 */
package app.hash129;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer2
 *
 * Deterministic mixing of strings, numbers and arrays, driven by {@link #seed}.
 * Inputs are capped (64 characters, 32 array items, 16x16 matrices).
 */
public final class HashMixer2 {
    /**
     * Public and mutable. Every method reads it and none writes it, so assigning a new value
     * changes the output of every later call, while calls already made keep their results.
     */
    public int seed = 774869;

    public final long mixKey;

    public HashMixer2() {
        mixKey = 512070678L;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation gives
     * back exactly those characters in order. Each character updates acc, t1 and t2, which start
     * from seed. A piece is closed right after a character when bit 1 of rotateLeft(t1, 17) ^ acc
     * ^ t2 is clear. Null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512071564;
        int t2 = rev ^ 0x1e85978c;
        String in = (input == null) ? "" : input;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = in.charAt(k);
            // Java precedence makes this t2 ^ ((t2 * t2) + (acc >> shift)) ^ bitCount(t1): the
            // multiply and add bind before either XOR.
            t2 = t2 ^ t2 * t2 + (acc >> (seed & 0x1f)) ^ Integer.bitCount(t1);
            t1 += t1 - seed - (t2 + c);
            int u = acc + ((t2 | acc) ^ t2 & 0x338 ^ (acc + c) * 451);
            // Clears the lowest set bit of t1 and keeps the low two bits. For example, t1 = 6
            // (binary 110) gives 6 ^ 2 = 4, so sel = 0, and t1 = 7 gives 7 ^ 1 = 6, so sel = 2.
            int sel = (Integer.lowestOneBit(t1) ^ t1) & 3;
            if (sel == 0) {
                u -= (Integer.reverseBytes(seed) ^ t1) - (seed ^ t1);
            } else if (sel == 1) {
                t1 ^= Integer.lowestOneBit(c) ^ t2 ^ t1 * t1;
            } else if (sel == 2) {
                t1 -= Integer.rotateRight(t1, c & 0x1f);
            } else {
                t1 += (t1 + t1) * 881 - Integer.rotateLeft(t1, u & 0x1f);
            }
            acc = u ^ (t2 >> (seed & 0x1f)) - t2 * t1;
            for (int r = 0; r < 4; r++) {
                t1 -= (Integer.highestOneBit(t1) ^ t1) + (t1 - t1);
            }
            cur.append(c);
            // The split test runs after the append, so the character that triggers it ends the
            // current piece rather than starting the next one.
            if (((Integer.rotateLeft(t1, 17) ^ acc ^ t2) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any characters left after the last split so none are lost. The length check stops
        // an empty piece when the final character already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one mixed int per input element, for up to 32 elements. The state in t2 and acc
     * carries from element to element, so each output also depends on every earlier element. Null
     * input gives an empty array.
     */
    public int[] mixInts(int[] in) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070977;
        int t2 = rev ^ 0x1e859541;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            Integer.rotateRight(acc, t2 & 0x1f);
            for (int r = 0; r < 2; r++) {
                t1 = t2 - seed - (seed ^ acc);
            }
            t2 -= (t1 + t1) * 669 ^ t1 - t2;
            Integer.reverseBytes(t1);
            // This is the only place the element value enters, and only as a shift count, so two
            // elements that agree in their low five bits leave the state identical.
            acc = t2 >>> (v & 0x1f);
            t1 ^= (t1 + acc) * 581 + seed * t1;
            out[k] = Integer.rotateLeft(t1, 30) + t2 ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest. Each long is reduced to an int, which both
     * picks a branch and feeds the branch arithmetic; acc, t1 and t2 carry across elements. Null
     * or empty input returns the digest of the seed-only start state.
     */
    public long foldLongs(long[] ls) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512070865;
        int t2 = bits ^ 0x1e8594d1;
        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int k = 0; k < n; k++) {
            // values are consumed from the end
            long v = ls[n - 1 - k];
            // XORs the high 32 bits onto the low 32 and keeps the low half. For example, v =
            // 0x0000000100000002 gives v >>> 32 = 1, v ^ 1 = 0x0000000100000003, and the cast
            // leaves 3.
            int folded = (int) (v ^ v >>> 32);
            acc += Integer.rotateRight(t1, t1 & 0x1f);
            int u = t2 + (acc + acc) * 149;
            int sh = u & 0x1f;
            int w = u - ((t1 >>> sh) + (acc << sh));
            int sel = ((t1 | folded) ^ t1 & 0x171) & 3;
            if (sel == 0) {
                w += ((w | seed) ^ w & 0x3ce) + ((seed | t1) ^ t1 & 0x281);
            } else if (sel == 1) {
                w += (folded + t1) * 303 ^ (w ^ w);
            } else if (sel == 2) {
                t1 -= acc + t1;
            } else if (sel == 3) {
                t1 -= Integer.reverseBytes(seed) ^ t1;
            } else {
                acc += seed + acc;
            }
            t2 = w ^ seed * t1;
        }
        // Packs two ints into the long: the rotate/XOR value fills the high 32 bits, and t1 fills
        // the low 32 bits. The 0xffffffffL mask stops sign extension: with t1 = -1 the low half
        // becomes all ones, while without the mask the sign-extended -1 would also flip every high
        // bit. The other 64-bit methods pack their results the same way.
        return (long) (Integer.rotateLeft(t1, 23) - t2 ^ acc) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s into an int. salt is XORed with seed to form the
     * starting t1, so the same string under two salts starts from different states. A null string
     * hashes like the empty string.
     */
    public int hashString(String s, int salt) {
        int t1 = salt ^ seed;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071616;
        int t3 = rev ^ 0x1e8597c0;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int u = t1 - ((t2 ^ t3) - Integer.rotateRight(t1, t2 & 0x1f));
            for (int r = 0; r < 4; r++) {
                u += (t3 + t3) * 465;
                t2 ^= t2 >> (r & 0x1f);
            }
            t1 = u + (Integer.lowestOneBit(c) ^ t2 ^ Integer.rotateLeft(t3, t3 & 0x1f));
            t2 = t2 ^ t3 ^ seed * t3;
            // The branch is chosen by comparing the bit-reversed-XOR of t1 with the character
            // code. The else branch feeds the character into t3 directly, while the first branch
            // rebuilds t3 from seed and t2 only.
            if ((Integer.reverse(t1) ^ t1) != c) {
                t3 = (seed + t2) * 647;
            } else {
                t3 = t1 - seed - (t3 ^ c);
            }
        }
        return Integer.rotateLeft(t2, 23) ^ t1 ^ t3;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each new key is
     * prefix + original key + a hex suffix drawn from state that carries across entries. The same
     * key therefore gets a different suffix depending on its position in the input.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070791;
        int t2 = rev ^ 0x1e859487;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null; a null prefix is treated as an empty
        // string.
        if (in == null) return out;
        String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> ent : in.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing. The value
            // goes through the same conversion when it is stored.
            String k = String.valueOf(ent.getKey());
            int kh = k.hashCode();
            for (int c = 1; c > 0; c--) {
                t1 = t1 ^ (t1 ^ t2) ^ acc * (c - 1);
            }
            // Only the low two bits of lowestOneBit(seed) ^ t1 choose the step. Only branch 0
            // folds in the key's hashCode, so the key's text reaches the state only on that path.
            int sel = (Integer.lowestOneBit(seed) ^ t1) & 3;
            if (sel == 0) {
                t1 += (t2 ^ kh) + (kh ^ acc);
            } else if (sel == 1) {
                t1 ^= t2;
            } else {
                t2 ^= acc + t2 ^ (t2 ^ t2);
            }
            acc = (acc ^ (seed + t2) * 833) - (t2 - t1 - (t1 + t1) * 911);
            t2 -= t2 - t2;
            // Integer.toHexString reads the int as unsigned lowercase hex with no leading zeros,
            // so the suffix is one to eight characters (-1 gives "ffffffff"). If two entries
            // produce the same new key, the later put replaces the earlier value.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(t1, 2) - t2 ^ acc), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns of an int matrix into a long, visiting cells row by row.
     * Null rows are skipped and change no state, so a null row and an empty row give the same
     * digest, while longer rows are cut at 16.
     */
    public long digest2D(int[][] m2) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512071383;
        int t2 = bits ^ 0x1e8596d7;
        int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m2[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = m2[i][j];
                    int u = t2 - (t2 + val) * 171;
                    t2 = u ^ Integer.highestOneBit(u);
                    if (t1 - t2 != acc) {
                        t2 += (t1 + t2) * 659 ^ (seed + acc) * 583;
                        // Subtracts acc * val from acc: val = 1 makes acc zero, val = 0 leaves it
                        // unchanged, and larger values wrap on overflow.
                        acc -= acc * val;
                    } else {
                        acc += acc + val;
                    }
                    int w = (acc | val) ^ acc & 0x3dd ^ acc - t2;
                    t1 = w + (w ^ t2);
                }
            }
        }
        return (long) (Integer.rotateLeft(t1, 28) + t2 ^ acc) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, starting t1 from seed2 ^ seed. Unlike hashString, the
     * character affects the state through a shift count at the top of each round and then directly
     * when t1 is rebuilt.
     */
    public int hashStringSeeded(String s, int seed2) {
        int t1 = seed2 ^ seed;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071254;
        int t3 = rev ^ 0x1e859656;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int m = 4;
            int q;
            // The body runs for m = 4, 3, 2 and 1 but overwrites q each time, so q ends as the
            // value computed with m = 1.
            do {
                q = (Integer.reverse(t2) ^ t2) + (t2 - m);
            } while (--m > 0);
            // Only the low five bits of the character choose the unsigned shift of q.
            int w = q >>> (c & 0x1f);
            for (int left = 2; left > 0; left--) {
                int r = left - 1;
                t3 -= q + t3 - (w + q);
                w -= q ^ r ^ q - w;
            }
            t1 = (c + w) * 7;
            t2 = w - (t1 ^ t3 ^ (Integer.lowestOneBit(w) ^ t3)) ^ ((t3 | t3) ^ t3 & 0x158);
        }
        return Integer.rotateLeft(t2, 3) - t3 ^ t1;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces. Joined
     * together, the pieces spell that prefix reversed, so "abc" can come back as ["cb", "a"]. A
     * piece ends after a character when bit 2 of rotateLeft(t1, 23) - t2 ^ acc is clear.
     */
    public List<String> splitChunksReversed(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512071288;
        int t2 = bits ^ 0x1e859678;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reverses only the first n characters: for a 70-character string, indices 63 down to
            // 0 are read and the last six characters are ignored.
            char c = s.charAt(n - 1 - k);
            int sh = t1 & 0x1f;
            t2 += Integer.rotateRight(t2, sh) + (t1 + t1) * 253;
            int t4 = t1 - (t1 >> sh);
            for (int r = 0; r < 4; r++) {
                if (acc - acc > r) {
                    t2 = (Integer.reverseBytes(c) ^ acc) + (acc ^ t4);
                } else {
                    t2 ^= Integer.rotateRight(acc, t2 & 0x1f) - (t4 ^ r);
                }
            }
            // Precedence makes this ((t2 | acc) ^ (t2 & 0x381)) & 3, a value from 0 to 3. Values 2
            // and 3 share the last branch.
            int sel = ((t2 | acc) ^ t2 & 0x381) & 3;
            if (sel == 0) {
                acc ^= t2 + acc ^ t2 - seed;
            } else if (sel == 1) {
                acc -= (acc | c) ^ acc & 0x86 ^ t4 - t2;
            } else {
                acc += (t2 | t2) ^ t2 & 0x12e;
            }
            t1 = t4 & 0x7c ^ (seed | t4);
            cur.append(c);
            if (((Integer.rotateLeft(t1, 23) - t2 ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes each of up to 32 elements into a new int, with state carried forward from all earlier
     * elements, and then sorts those mixed values. The caller gets the sorted mixed values, not
     * the inputs, and the original positions are lost. Null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512071014;
        int t2 = bits ^ 0x1e859566;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            Integer.lowestOneBit(t1);
            for (int r = 0; r < 3; r++) {
                t1 += (acc + acc) * 537 - (t1 + acc) * 149;
            }
            acc = acc + t2 + Integer.rotateRight(t1, seed & 0x1f);
            t1 += acc - v;
            t2 ^= (t1 >>> (v & 0x1f)) + t1 * t1;
            out[k] = Integer.rotateLeft(t1, 5) - t2 ^ acc;
        }
        // simple insertion sort for small n
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            // Strict comparison means equal values stop the shift, so duplicates keep their
            // relative order. For mixed values [3, 1, 2] ascending, a = 1 moves 3 right to give
            // [1, 3, 2], and a = 2 gives [1, 2, 3]; with descending set the test flips to out[b] <
            // key.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Produces up to 64 longs, one per step, with count clamped to the range 0 to 64, so a
     * negative count gives an empty list. count also enters the starting t1, so a shorter request
     * is not necessarily a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int t1 = seed ^ count;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071623;
        int t3 = rev ^ 0x1e8597c7;
        List<Long> res = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int d = 0; d < c; d++) {
            int t4 = t2 ^ (t3 ^ d);
            for (int r = 0; r < 3; r++) {
                // The ternary picks the subtrahend each round from a signed comparison of
                // reverseBytes(seed) ^ t4 with 23. t3 is reduced three times by whichever value is
                // chosen, and t4 stays fixed across the rounds.
                t3 -= (Integer.reverseBytes(seed) ^ t4) > 23 ? t1 - d : Integer.highestOneBit(t4) ^ t1;
            }
            int w = t4 + ((t1 >> (t4 & 0x1f)) + ((t1 | t4) ^ t1 & 0x243));
            t2 = w + (w - w);
            t1 ^= Integer.rotateLeft(t3, seed & 0x1f);
            for (int left = 2; left > 0; left--) {
                int r = left - 1;
                if ((t1 ^ t1) > t3) {
                    t2 ^= t3 << (d & 0x1f);
                } else {
                    t1 ^= Integer.highestOneBit(r);
                }
            }
            // Same high/low packing as foldLongs, with t2 as the low 32 bits of each element.
            res.add(Long.valueOf((long) (Integer.rotateLeft(t2, 3) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns one mixed int per element, for up to 32 elements, with acc, t1 and t2 carried
     * forward. The element value reaches the state through bitCount(v) in the update steps and
     * directly through t2 = acc + v.
     */
    public int[] mixIntArray(int[] arr) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070713;
        int t2 = rev ^ 0x1e859439;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int u = acc - acc;
            int sel = u & 3;
            if (sel == 0) {
                t1 ^= (Integer.bitCount(v) ^ acc) - ((seed | t2) ^ t2 & 0x40);
            } else if (sel == 1) {
                t1 = u - Integer.rotateLeft(t2, acc & 0x1f);
            } else {
                acc -= t2 ^ acc ^ t1 - acc;
            }
            int m = 3;
            do {
                // Repeats three times. Each pass compares t1 ^ t2 with acc to choose between a
                // shift-and-bit-count term and seed * t1.
                t1 -= (t1 ^ t2) <= acc ? t2 >> (t2 & 0x1f) ^ (Integer.bitCount(v) ^ t2) : seed * t1;
            } while (--m > 0);
            t2 = acc + v;
            acc -= (seed ^ t1) - t1 * t1;
            int w = t1 ^ (Integer.lowestOneBit(t1) ^ t1) + (t2 >>> (seed & 0x1f));
            t1 = w - ((w | acc) ^ w & 0x20f);
            out[k] = Integer.rotateLeft(t1, 2) - t2 ^ acc;
        }
        return out;
    }

    /**
     * Like longSequence, but starts t3 from Integer.reverse rather than reverseBytes of seed ^
     * count. count is clamped to 0 to 64 both for the loop and after it enters the state.
     */
    public List<Long> generateLongs(int count) {
        int t1 = seed ^ count;
        int rev = Integer.reverse(t1);
        int t2 = 512071505;
        int t3 = rev ^ 0x1e859751;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t4 = t2 + ((t3 + t1) * 839 ^ (seed ^ t1));
            int u = t4 + i;
            int w = t1 ^ t4 * t3 + u;
            int j = 2;
            do {
                if ((Integer.reverse(j) ^ t3) <= 14) {
                    w += Integer.rotateLeft(w, w & 0x1f);
                } else {
                    t3 = t4 >>> (t4 & 0x1f);
                }
            } while (--j > 0);
            // Precedence makes this (t3 >> (t3 & 0x1f)) & 3. For example, t3 = 35 shifts by 3 to
            // give 4, and 4 & 3 = 0, so branch 0 adds t3 into t4.
            int sel = t3 >> (t3 & 0x1f) & 3;
            if (sel == 0) {
                t4 += t3;
            } else if (sel == 1) {
                w ^= (w + t4) * 931;
            } else if (sel == 2) {
                w += Integer.rotateRight(w, t4 & 0x1f) - u;
            } else if (sel == 3) {
                t4 = (Integer.lowestOneBit(t3) ^ w) - ((seed | t3) ^ t3 & 0x300);
            } else {
                t3 = t4 >>> (seed & 0x1f);
            }
            t3 -= (seed + w) * 427 ^ t3 - i;
            t2 = t4 + Integer.rotateRight(w, t4 & 0x1f);
            t1 = t2 >> (w & 0x1f);
            res.add(Long.valueOf((long) (Integer.rotateLeft(t2, 17) + t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Combines two ints into one. a also enters on its own through t3, bitCount(a) and the branch
     * terms, so combineInts(a, b) and combineInts(b, a) can differ even though t1 treats them
     * alike.
     */
    public int combineInts(int a, int b) {
        int t1 = b ^ a ^ seed;
        int t2 = 0x1e859696 ^ Integer.bitCount(t1);
        int t3 = (seed * t2 ^ 0xbb059696) - (t2 - a + (t1 + t2) * 239);
        int t4 = (t2 - (Integer.bitCount(a) ^ t1) | t1) ^ t1 & 0xd2;
        int t5 = t3 + (t3 - t3 ^ t1 << (t4 & 0x1f));
        int r;
        // Shift binds before the comparison, so t5 is shifted left by seed's low five bits and
        // then compared as a signed int with 18. A result that turns negative takes the else
        // branch.
        if (t5 << (seed & 0x1f) >= 18) {
            r = t4 ^ (Integer.highestOneBit(seed) ^ t5) - (t5 >>> (t1 & 0x1f));
            t1 += seed * t1 + (a + r) * 917;
        } else {
            r = t5 & 0x2e6 ^ (a | t5);
        }
        return Integer.rotateLeft(t5, 15) ^ t1 ^ r;
    }

    /**
     * Builds a 16-bin weighted histogram from the first 64 characters. Each character adds a
     * weight of 1 to 4 to one bin, so the bin total lies between n and 4n. Null or empty input
     * returns all zeros.
     */
    public int[] histogram16(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512071471;
        int t2 = rev ^ 0x1e85972f;
        s = (s == null) ? "" : s;
        int c = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < c; i++) {
            // A new three-slot array is made for each character, so values from one character
            // never leak into the next through it.
            int[] stack = new int[3];
            char ch = s.charAt(i);
            t2 ^= (t1 + t2) * 807;
            int t3 = t2 - seed ^ t2 * t2;
            stack[0] = Integer.rotateLeft(acc, seed & 0x1f);
            stack[1] = Integer.rotateLeft(t3, acc & 0x1f);
            stack[2] = Integer.reverse(ch) ^ acc;
            for (int k = 0; k < 3; k++) {
                t2 = Integer.lowestOneBit(stack[k]) ^ t3 ^ stack[k] * acc;
            }
            int t4 = t3 + (t2 + ch + Integer.rotateLeft(t3, ch & 0x1f));
            t1 = (Integer.bitCount(t4) ^ acc) + ((t2 | t4) ^ t2 & 0x1d4) ^ t4;
            // Masking with 0x7fffffff clears the sign bit before % 16, so the index is never
            // negative. For example, -5 masks to 2147483643, which is 11 mod 16. The weight (t2 &
            // 3) + 1 is between 1 and 4.
            bins[((Integer.rotateLeft(t1, 30) + t2 ^ acc) & 0x7fffffff) % 16] += (t2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of up to 32 doubles by a factor built from its raw bits and the carried acc. The
     * factor is (a mask value from 1 to 128) divided by (|q| + 1), always positive and finite, so
     * signs are kept, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, the low part of the
            // mantissa. Values such as 1.0, whose low 32 bits are all zero, give b = 0.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t2 = (acc | acc) ^ acc & 0x2f7;
            int t3 = (t2 >>> (t2 & 0x1f)) - ((t2 | b) ^ t2 & 0x220) - (t2 + t2);
            int sel = ((t3 | b) ^ t3 & 0x103) & 3;
            if (sel == 0) {
                t2 ^= t3 >> (seed & 0x1f);
            } else if (sel == 1) {
                acc ^= b + t2 + (Integer.highestOneBit(seed) ^ t2);
            } else {
                t3 += ((t3 | acc) ^ t3 & 0x2e2) + (acc << (b & 0x1f));
            }
            int inv = t2 ^ t2 ^ t3;
            int q = inv - (Integer.reverse(inv) ^ inv);
            // q is cast to double before Math.abs, so q = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int. For example, input 2.0 with mask value 3 and q = -1
            // gives 2.0 * 4 / 2 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(q * acc, 28) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one. Both enter the start state through b ^ a ^ seed, and a also
     * supplies the shift count sh and the term (a + t2), so swapping the arguments can change the
     * result.
     */
    public int combinePair(int a, int b) {
        int t0 = b ^ a ^ seed;
        int t1 = Integer.reverse(t0);
        int t2 = 512070721;
        t1 = t1 ^ 0x1e859441;
        int k = 2;
        do {
            t0 += (t0 ^ t0) - (t1 + t0) * 855;
            int u = t2 ^ t0;
            t2 = t2 & 0x29e ^ (t2 | seed) ^ u;
        } while (--k > 0);
        // Replaces t2 with t1 - seed when t1 ^ t0 is below t0 as a signed int. Otherwise t2 keeps
        // the value left by the loop.
        if ((t1 ^ t0) < t0) t2 = t1 - seed;
        int t3 = Integer.rotateRight(t2, seed & 0x1f) - (t0 << (t2 & 0x1f));
        int sh = a & 0x1f;
        int t4 = t2 - ((t2 << sh) + (a + t2) * 447);
        return Integer.rotateLeft(((t4 | t0) ^ t4 & 0x394) + Integer.rotateRight(t3, sh), 8) ^ t0 ^ t3;
    }

    /**
     * Scans up to 32 elements while carrying state and records every i whose computed value equals
     * target. There is no early exit, so the last match wins, and -1 means no match or empty
     * input. target also seeds t1, so the same array can match at different places for different
     * targets.
     */
    public int findIndex(int[] arr, int target) {
        int t1 = seed ^ target;
        int t2 = Integer.bitCount(t1) ^ 0x1e85954d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Compares the element XORed with a constant against another constant as signed ints
            // to choose how v enters the state. Only the first branch folds v in directly.
            if ((0x1e85954d ^ v) < 512070989) {
                Integer.highestOneBit(512070989);
                t2 = (t1 | v) ^ t1 & 0x36c ^ (0x1e85954d ^ t1);
            } else {
                t1 ^= ((seed | 0x1e85954d) ^ 0x40) - (t1 - 512070989);
            }
            t2 -= t1 + t2 ^ (t1 ^ 0x1e85954d);
            // t1 is reset to the same constant for every element, so only t2 carries state from
            // one element to the next.
            t1 = 512070725;
            for (int z = 0; z < 4; z++) {
                t1 ^= t2 ^ seed;
                int w = Integer.reverseBytes(seed) ^ t2;
                t2 = t2 - seed ^ w;
            }
            if ((Integer.rotateLeft(512070989, 7) ^ t1 ^ t2) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scrambles one int with seed: t1 = value ^ seed sets the start, t2 runs four squaring rounds
     * against t3 and t4, and the result mixes t4 with a rotated and shifted difference.
     */
    public int scrambleInt(int value) {
        int t1 = value ^ seed;
        int rev = Integer.reverse(t1);
        int t2 = 512071488;
        int t3 = rev ^ 0x1e859740;
        int t4 = t1 + (Integer.lowestOneBit(t1) ^ 0x1e859740);
        for (int k = 0; k < 4; k++) {
            t2 ^= t3 * t3 + (t4 - t2);
        }
        int u = t2 - (t2 + t4);
        int w = u >> (seed & 0x1f);
        return t4 ^ Integer.rotateLeft(u, 26) - w;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces returned as an array whose concatenation
     * is the original prefix. A piece ends after a character when the low two bits of
     * rotateLeft(t1, 7) + t2 ^ acc are both zero.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512071430;
        int t2 = rev ^ 0x1e859706;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // Precedence makes this (t1 >> (t1 & 0x1f)) & 3, which always lies from 0 to 3.
            int sel = t1 >> (t1 & 0x1f) & 3;
            if (sel == 0) {
                t2 -= t2 * t2 + (Integer.lowestOneBit(seed) ^ t2);
            } else if (sel == 1) {
                acc += (t1 - c) ^ (Integer.lowestOneBit(acc) ^ t1);
            } else if (sel == 2) {
                acc += (t1 | t1) ^ t1 & 0x2ff;
            } else if (sel == 3) {
                t1 ^= Integer.reverse(acc) ^ acc;
            } else {
                t2 = t2 - t1 - (t2 & 0x16c ^ (seed | t2));
            }
            int u = acc - ((t1 | t2) ^ t1 & 0x1a4);
            // t2 ^ (t2 ^ c) cancels to c, so t2 holds the character code for the rest of this
            // step.
            t2 ^= t2 ^ c;
            int w = t1 + u * t2;
            t1 = w + (w * t2 - (t2 ^ t2));
            acc = u ^ Integer.rotateLeft(u, t2 & 0x1f);
            for (int left = 1; left > 0; left--) {
                t1 ^= (t2 ^ acc) - seed * t2;
                acc ^= (t1 << (acc & 0x1f)) + (t2 + t1) * 731;
            }
            cur.append(c);
            if (((Integer.rotateLeft(t1, 7) + t2 ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 10-bin weighted histogram from the first 64 characters. It works the same way as
     * histogram16 but uses its own mixing, and each character adds 1 to 4 to one bin.
     */
    public int[] histogram10(String s) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070728;
        int t2 = rev ^ 0x1e859448;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int u = acc - (t2 - (t2 + c + (Integer.reverse(c) ^ acc)) - t1 - (acc + c));
            t2 = t1 * t1 + (u - seed);
            int sh = t2 & 0x1f;
            // Rotating right by t2's own low five bits and comparing as signed ints chooses
            // between rebuilding t1 from its masked bits and folding c * t1 into it.
            if (Integer.rotateRight(t2, sh) <= t2) {
                t1 = t1 & 0x331 ^ (t1 | t1);
                t2 -= u + u - Integer.rotateRight(t1, sh);
            } else {
                t1 += t1 * c ^ seed + u;
            }
            acc = u + (t2 * t2 + (t2 << (c & 0x1f)));
            for (int r = 0; r < 4; r++) {
                if (((t2 | seed) ^ t2 & 0x279) != t1) {
                    t2 -= seed ^ t2 ^ (Integer.highestOneBit(acc) ^ acc);
                } else {
                    t1 -= Integer.rotateRight(t1, acc & 0x1f);
                }
            }
            // The sign bit is cleared before % 10 so the index stays from 0 to 9. For example, -5
            // masks to 2147483643, which is 3 mod 10.
            bins[((Integer.rotateLeft(t1, 13) + t2 ^ acc) & 0x7fffffff) % 10] += (t2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Like findIndex, it returns the last index whose computed value equals target, or -1. State
     * starts from seed ^ target, and each element enters only through the shift count v & 0x1f.
     */
    public int locateIndex(int[] arr, int target) {
        int t1 = seed ^ target;
        int bits = Integer.bitCount(t1);
        int t2 = 512071020;
        int t3 = bits ^ 0x1e85956c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = arr[i];
            int u = t2 + (((seed | t2) ^ t2 & 0x34c) - (t3 >>> (v & 0x1f)));
            pair[0] = (u + u) * 57;
            pair[1] = u * t3;
            for (int k = 0; k < 2; k++) {
                Integer.rotateLeft(t1, t3 & 0x1f);
                int item = pair[k];
            }
            int w = Integer.bitCount(t3) ^ t3;
            int x = w ^ (seed + w) * 979;
            int y = x - Integer.rotateLeft(x, t3 & 0x1f);
            t2 = y - (Integer.rotateLeft(y, y & 0x1f) - (t1 + t3));
            // Compares the combined state with target for every element with no early exit, so a
            // later match overwrites idx.
            if ((Integer.rotateLeft(t2, 12) - t3 ^ t1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0 to 64 and XORed into the starting t1. Each
     * step feeds u, built from t1, t2 and t3, through two sets of three rounds before packing t2
     * into the low half.
     */
    public List<Long> deriveLongs(int count) {
        int t1 = seed ^ count;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071015;
        int t3 = rev ^ 0x1e859567;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int u = t1 ^ ((t3 + t1) * 567 ^ Integer.rotateLeft(t2, t1 & 0x1f));
            Integer.rotateRight(t2, n - 1 - k & 0x1f);
            for (int r = 0; r < 3; r++) {
                t3 ^= t2 ^ u;
            }
            for (int r = 0; r < 3; r++) {
                t3 -= t3 + t2;
                t2 ^= t3 + u;
            }
            // u ^ (u ^ t3) cancels to t3, so t1 takes the value of t3 here.
            t1 = u ^ (u ^ t3);
            t2 = (t2 ^ seed) + Integer.rotateRight(t1, t1 & 0x1f);
            res.add(Long.valueOf((long) (Integer.rotateLeft(t2, 23) + t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns one mixed byte per input byte, for up to 32 bytes, with salt XORed into seed to
     * start t1. Only the low five bits of each byte affect the state, as a shift count, so bytes
     * that agree in those bits give the same next state.
     */
    public byte[] mixBytes(byte[] bs, int salt) {
        int t1 = salt ^ seed;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071501;
        int t3 = rev ^ 0x1e85974d;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = bs[k];
            int sh = t1 & 0x1f;
            for (int r = 0; r < 2; r++) {
                t3 = t3 << sh ^ (seed + t2) * 819;
            }
            int u = t2 - ((Integer.reverseBytes(t1) ^ t1) - (t1 + t3));
            t2 = (Integer.reverse(u) ^ t1) - (u >>> (b & 0x1f));
            t3 -= t2 * t2;
            // The cast keeps the low 8 bits of the mixed int. For example, an int of 0x1234 stores
            // 0x34.
            out[k] = (byte) (Integer.rotateLeft(t2, 13) - t3 ^ t1);
        }
        return out;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0 to 64 and folded into the start through
     * seed ^ count. t1, t2 and t3 change every step and are packed the same way as in foldLongs.
     */
    public List<Long> expandLongs(int count) {
        int t1 = seed ^ count;
        int rev = Integer.reverse(t1);
        int t2 = 512071624;
        int t3 = rev ^ 0x1e8597c8;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int u = (t2 ^ Integer.lowestOneBit(seed)) + (Integer.reverseBytes(seed) ^ t3);
            t1 ^= (u + u) * 59 - (Integer.reverse(seed) ^ u);
            int rot = Integer.rotateLeft(t3, t3 & 0x1f);
            t2 = u + (t3 + u) + (t3 ^ Integer.reverse(t1) ^ rot);
            int m = 3;
            // Only the last pass counts: m = 1 makes t3 equal to 1 ^ t1.
            do {
                t3 = Integer.bitCount(m) ^ t1;
            } while (--m > 0);
            res.add(Long.valueOf((long) (Integer.rotateLeft(t2, 29) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 to 128 divided by |t2| + 1, so
     * signs are kept and zero stays zero. The low 32 bits of each value's raw bits feed acc, which
     * carries into the next element.
     */
    public double[] weightDoubles(double[] ds) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512071086;
        int t2 = bits ^ 0x1e8595ae;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int b = (int) Double.doubleToLongBits(ds[k]);
            int u = acc + (Integer.rotateLeft(t1, b & 0x1f) + (t1 << (t1 & 0x1f)));
            for (int left = 3; left > 0; left--) {
                if ((Integer.bitCount(t1) ^ t1) > t2) {
                    t1 += u - u + seed * t1;
                } else {
                    u = t2 >>> (t2 & 0x1f);
                }
            }
            int w = t1 ^ ((seed | t1) ^ t1 & 0x33f ^ (Integer.lowestOneBit(u) ^ t1));
            acc = u + (u ^ b);
            int m = 2;
            do {
                acc += acc + b ^ (Integer.lowestOneBit(b) ^ t2);
                w -= m;
            } while (--m > 0);
            t1 = w - ((seed | acc) ^ acc & 0x34b);
            // t2 is cast to double before Math.abs, which keeps the divisor at least 1 even when
            // t2 is Integer.MIN_VALUE.
            out[k] = ds[k] * (((Integer.rotateLeft(t1, 23) - t2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int in two stages: it first passes value through MixHasher3.mix on a new
     * instance, then mixes that result with seed. The low five bits of the mixed value also set
     * the final rotation of t3.
     */
    public int chainHash(int value) {
        int mixed = new MixHasher3().mix(value);
        int t1 = seed ^ mixed;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512070932;
        int t3 = rev ^ 0x1e859514;
        // Compares a seed-rotated constant with t3 as signed ints. The first branch folds the
        // bit-reversed t1 into itself, and the second rebuilds t2 from t1 instead.
        if (Integer.rotateLeft(512070932, seed & 0x1f) <= t3) {
            t1 ^= Integer.reverse(t1) ^ 0x1e859514;
        } else {
            t2 = 512070932 + (t1 ^ 0x1e859514);
        }
        int u = t2 - ((t1 | t3) ^ t1 & 0x6b);
        int w = t1 ^ (Integer.highestOneBit(seed) ^ t3 ^ u - seed) ^ t3 - t3;
        return Integer.rotateLeft(u - Integer.rotateLeft(t3, mixed & 0x1f), 13) + t3 ^ w;
    }

    /**
     * Digests up to 16 by 16 cells of a matrix into a long, row by row, skipping null rows and
     * cutting longer rows at 16. Each cell runs four branch rounds and then two rounds over a
     * two-slot array before t2 is updated.
     */
    public long digestMatrix(int[][] m2) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512071358;
        int t2 = rev ^ 0x1e8596be;
        int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m2[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = m2[i][j];
                    acc += ((seed | t2) ^ t2 & 0x1c8) - t2 * t1;
                    int u = t1 ^ (acc + val) * 789 + (acc + t1) * 975;
                    for (int left = 4; left > 0; left--) {
                        // The condition depends only on seed and t2, which do not change inside
                        // this loop, so all four rounds take the same branch for a given cell.
                        if ((Integer.bitCount(seed) ^ t2) < t2) {
                            acc ^= u * t2;
                        } else {
                            acc -= acc * acc + (t2 + u);
                        }
                    }
                    t1 = (u + seed) * 195 - (t2 ^ t2);
                    int[] pair = new int[2];
                    int w = t2 + t2 + ((val | acc) ^ acc & 0x166);
                    pair[0] = w * acc;
                    pair[1] = w >> (acc & 0x1f);
                    for (int p = 0; p < 2; p++) {
                        acc += (w ^ acc) + (pair[p] + w) * 463;
                    }
                    t2 = w + Integer.rotateLeft(t1, t1 & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(t1, 25) + t2 ^ acc) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Returns one scrambled byte per input byte, for up to 32 bytes, with salt XORed into seed to
     * start t1. The byte enters through b * u, so it is sign-extended first: 0xFF counts as -1.
     */
    public byte[] scrambleBytes(byte[] bs, int salt) {
        int t1 = salt ^ seed;
        int rev = Integer.reverse(t1);
        int t2 = 512071121;
        int t3 = rev ^ 0x1e8595d1;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = bs[k];
            int u = Integer.highestOneBit(t2) ^ t1;
            t1 = t1 - ((t1 >> (u & 0x1f)) + (t1 >>> (seed & 0x1f))) + Integer.rotateLeft(t3, seed & 0x1f);
            t2 = u + (u * u + b * u);
            // The low two bits of t2 ^ seed choose one of four updates, and the case 3 else branch
            // resets t3 from t1 and seed.
            int sel = (t2 ^ seed) & 3;
            if (sel == 0) {
                t1 = t1 + t3 - Integer.rotateRight(t1, t1 & 0x1f);
            } else if (sel == 1) {
                t2 -= seed ^ t1;
            } else if (sel == 2) {
                t2 += t2 * t3 ^ t1 - t1;
            } else {
                t3 = t1 ^ seed;
            }
            out[k] = (byte) (Integer.rotateLeft(t2, 21) ^ t1 ^ t3);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 matrix cells into a long, row by row, with null rows skipped. After
     * each cell, acc runs four rotate-and-shift rounds that depend only on seed and t1.
     */
    public long foldMatrix(int[][] m2) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070800;
        int t2 = rev ^ 0x1e859490;
        int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m2[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = m2[i][j];
                    // Precedence groups this as (acc - (acc + val - (t1 + t2) * 841)) ^ (t1 -
                    // val), so val enters both sides of the XOR.
                    acc = acc - (acc + val - (t1 + t2) * 841) ^ t1 - val;
                    int u = t2 ^ t1 ^ t1;
                    t2 = Integer.rotateRight(u, u & 0x1f) ^ (seed ^ u);
                    t1 = u - (acc - t2 - (acc + val) * 437);
                    Integer.reverse(val);
                    Integer.lowestOneBit(acc);
                    for (int p = 0; p < 4; p++) {
                        acc ^= Integer.rotateRight(acc, seed & 0x1f) + (t1 >> (seed & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(t1, 16) + t2 ^ acc) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces returned as an array whose concatenation
     * is the original prefix. Four rounds update acc per character, and a piece ends when bit 2 of
     * rotateLeft(t1, 3) ^ acc ^ t2 is clear.
     */
    public String[] splitSegments(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512071204;
        int t2 = bits ^ 0x1e859624;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            for (int r = 0; r < 4; r++) {
                acc = acc - (Integer.highestOneBit(seed) ^ t1 ^ Integer.rotateLeft(t2, seed & 0x1f))
                        - ((t2 | t1) ^ t2 & 0x2bf ^ (t1 + t2) * 179);
            }
            acc = (t2 >>> (seed & 0x1f)) - (t2 - acc);
            // Precedence makes this (acc - acc) ^ t1, which is t1.
            int u = acc - acc ^ t1;
            Integer.rotateRight(acc, c & 0x1f);
            t2 = u - acc;
            int w = acc + t2;
            int sel = w & 3;
            if (sel == 0) {
                acc -= seed ^ t2;
            } else if (sel == 1) {
                t2 -= w ^ ((acc | acc) ^ acc & 0xa3);
            } else {
                acc += (t2 + u) * 793;
            }
            t1 = (t2 << (t2 & 0x1f)) + u;
            cur.append(c);
            if (((Integer.rotateLeft(t1, 3) ^ acc ^ t2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts keys made from up to 32 tokens. Each key is the trimmed token, with null as "", plus
     * a hex suffix from 0 to 1f taken from the carried state. The same token can therefore land
     * under different keys at different positions. Counts start at 1, and the map keeps first-seen
     * order.
     */
    public Map<String, Integer> countTokens(String[] ss) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512071510;
        int t2 = rev ^ 0x1e859756;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String s = ss[k];
            // A null token hashes as 0 here and contributes an empty string to its key, so it is
            // counted rather than throwing.
            int h = s == null ? 0 : s.hashCode();
            int u = (acc >> (t2 & 0x1f)) + (t2 ^ seed);
            int w = (Integer.lowestOneBit(t1) ^ t1) + (acc + u) * 969;
            int x = t1 - (w >> (t1 & 0x1f));
            acc = w * w - (x - h) + w;
            t1 = x - (Integer.highestOneBit(x) ^ acc);
            int y = u - seed + t1;
            t2 = t1 << (acc & 0x1f) ^ (Integer.highestOneBit(t1) ^ y);
            String token = ss[k];
            // Masking with 0x1f limits the suffix to one or two hex digits. Trimmed "ab" with
            // value 26 becomes "ab1a", and with value 3 becomes "ab3".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 2) + t2 ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the last index whose computed value equals target, or -1. State starts from seed ^
     * target, and each element enters through t2 in the update at the bottom of the step.
     */
    public int searchIndex(int[] arr, int target) {
        int t1 = seed ^ target;
        int bits = Integer.bitCount(t1);
        int t2 = 512070741;
        int t3 = bits ^ 0x1e859455;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t2 ^ Integer.highestOneBit(t2);
            if (Integer.rotateRight(u, 0) != u) {
                t3 += t1 << (seed & 0x1f);
            } else {
                u += Integer.rotateLeft(u, seed & 0x1f) + (t1 + u) * 577;
            }
            int sh = t1 & 0x1f;
            Integer.rotateLeft(t3, sh);
            Integer.rotateLeft(u, sh);
            t1 += t3 - seed + Integer.rotateLeft(t1, t3 & 0x1f);
            int w = t1 + t3;
            t2 = w - w * 37 - ((t1 + v) * 425 + ((v | t1) ^ t1 & 0x2ed));
            // Checked for every element without breaking, so the highest matching index is the one
            // returned.
            if ((Integer.rotateLeft(t2, 6) + t3 ^ t1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * Each output character is a 6-bit value plus 32, so it falls between ' ' (32) and '_' (95),
     * and the result cannot be decoded back here.
     */
    public String encodeReversed(String s) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512071385;
        int t2 = rev ^ 0x1e8596d9;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // The reversal covers only the first n characters, so for a 70-character string index
            // 63 is read first.
            char c = s.charAt(n - 1 - k);
            int u;
            // Compares acc + t1 with t2 as signed ints. The first branch mixes the character into
            // u, while the second builds u from the state alone.
            if (acc + t1 > t2) {
                t2 -= Integer.rotateRight(t1, t1 & 0x1f);
                u = ((t1 | c) ^ t1 & 0xde) + (t1 + c);
            } else {
                u = t1 - (Integer.rotateRight(t2, t1 & 0x1f) ^ acc - seed);
            }
            t2 ^= acc;
            int w = acc - (c * t2 + ((acc | u) ^ acc & 0x307));
            t1 = (Integer.highestOneBit(u) ^ t2) + (Integer.reverseBytes(seed) ^ t2 ^ w >>> (w & 0x1f));
            for (int r = 0; r < 3; r++) {
                w ^= (t1 + t1) * 581;
            }
            acc = w - w * w;
            // printable characters from ' ' onwards
            sb.append((char) (((Integer.rotateLeft(t1, 28) - t2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed prefix. A piece ends when the low two bits of rotateLeft(t1,
     * 13) ^ acc ^ t2 are both zero.
     */
    public String[] splitSegmentsReversed(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t1 = 512070846;
        int t2 = bits ^ 0x1e8594be;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            // Triples t2 modulo 2^32. For example, t2 = 5 becomes 15.
            t2 += t2 + t2;
            for (int left = 4; left > 0; left--) {
                int u = acc - acc * t1;
                acc = u - u * t2;
            }
            int w = t1 ^ (t2 - seed ^ acc - t1);
            t1 = w - (w - w ^ ((w | w) ^ w & 0x356));
            cur.append(c);
            if (((Integer.rotateLeft(t1, 13) ^ acc ^ t2) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reduces up to 16 by 16 matrix cells into a long, row by row, with null rows skipped. Each
     * cell runs three conditional XOR rounds into acc, then picks one of four updates from the low
     * two bits of a mix of t1 and t2.
     */
    public long reduceMatrix(int[][] m2) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int t1 = 512070774;
        int t2 = rev ^ 0x1e859476;
        int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m2[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = m2[i][j];
                    int u = t2 + (t1 - t2 ^ t1 >> (seed & 0x1f));
                    t2 = u ^ (Integer.reverse(t1) ^ u ^ t1 * t1);
                    for (int left = 3; left > 0; left--) {
                        // Each of the three rounds compares a masked t1/t2 mix with acc as signed
                        // ints. It XORs in either t1 shifted by the cell's low five bits or a
                        // t1/t2 sum.
                        acc ^= ((t1 | t2) ^ t1 & 0x352) >= acc ? t1 >>> (val & 0x1f) : t1 + t1 + (t2 + t2) * 191;
                    }
                    int w = t1 - ((t2 >>> (t1 & 0x1f)) + (t2 + t2) * 119) ^ seed * t2 + (Integer.reverseBytes(val) ^ acc);
                    int x = acc + t2;
                    t1 = w - (w * val - x * 405);
                    int sel = ((t1 | t2) ^ t1 & 0x28c) & 3;
                    if (sel == 0) {
                        t2 ^= t2 - t2 + (t1 + t1);
                    } else if (sel == 1) {
                        acc -= x * 859 - (val ^ t2);
                    } else if (sel == 2) {
                        t2 ^= (val + t1) * 945;
                    } else if (sel == 3) {
                        t2 += val + t1;
                    } else {
                        t2 = Integer.bitCount(seed) ^ acc;
                        t2 += (t1 + acc) * 373;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(t1, 20) ^ acc ^ t2) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 to 128 divided by |t2| + 1, with
     * t2 built from the low 32 bits of the value's raw bits. Signs are kept, and acc and t1 carry
     * from element to element.
     */
    public double[] rescaleDoubles(double[] ds) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512071259;
        int t2 = rev ^ 0x1e85965b;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int b = (int) Double.doubleToLongBits(ds[k]);
            t1 ^= Integer.rotateLeft(t2, t1 & 0x1f) + (t2 + t2);
            int u = t2 ^ ((acc | acc) ^ acc & 0x378) - (acc >> (seed & 0x1f));
            Integer.reverse(u);
            for (int r = 0; r < 2; r++) {
                u += Integer.highestOneBit(u) ^ acc;
            }
            acc ^= Integer.reverse(seed) ^ t1;
            t2 = u - (b + u + (seed ^ acc));
            // The masked value plus 1.0 ranges from 1 to 128. Because t2 is cast to double before
            // Math.abs, the divisor is at least 1.
            out[k] = ds[k] * (((Integer.rotateLeft(t1, 12) ^ acc ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The branch tests whether t1 * t3 wraps to exactly 2, and the final
     * expression combines value, x and u.
     */
    public int mixSingle(int value) {
        int t1 = seed ^ value;
        int rev = Integer.reverse(t1);
        int t2 = 512071261;
        int t3 = rev ^ 0x1e85965d;
        if (t1 * t3 == 2) {
            t2 = 512071261 - value;
            t3 += Integer.reverse(t2) ^ t1;
        } else {
            t1 = (t1 & 0x210 ^ (seed | t1)) - 512071261 * value;
        }
        int u = t3 + ((t1 + t1) * 141 - (Integer.reverseBytes(value) ^ t1));
        int w = t2 - (Integer.lowestOneBit(t1) ^ u ^ t1 * u);
        // w ^ w ^ w reduces to w, so x equals w.
        int x = w ^ w ^ w;
        return (value + x) * 599 ^ ((x | value) ^ x & 0x321) ^ Integer.rotateLeft(x, 10) + u;
    }

    /**
     * Mixes one int with seed: t2 is built from the bit count of seed ^ value and seed's highest
     * set bit, then scaled twice by (t2 + seed) * 971.
     */
    public int twistInt(int value) {
        int t1 = seed ^ value;
        int t2 = (Integer.bitCount(t1) ^ 0x1e859607) + (Integer.highestOneBit(seed) ^ t1);
        for (int r = 0; r < 2; r++) {
            t2 = (t2 + seed) * 971;
        }
        int u = Integer.reverseBytes(value) ^ t1 ^ t1;
        return u ^ Integer.rotateLeft(512071175, 10) ^ (u ^ 0x1e859607 ^ t2);
    }

    /**
     * Cuts the first 64 characters into non-empty pieces returned as an array that concatenates
     * back to the prefix. A piece ends when bit 2 of rotateLeft(t1, 12) + t2 ^ acc is clear.
     */
    public String[] splitPieces(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512070825;
        int t2 = rev ^ 0x1e8594a9;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            t1 -= t2 + c;
            int u = acc ^ (Integer.highestOneBit(t2) ^ t2);
            acc = u - ((t2 | u) ^ t2 & 0x307);
            // t2 * acc may wrap, so this is a signed comparison of the wrapped product with t2. It
            // chooses between shifting acc into t2 and folding acc back into itself.
            if (t2 * acc >= t2) {
                t2 -= acc << (c & 0x1f);
            } else {
                acc += (acc + t2) * 573 + ((acc | t1) ^ acc & 0x2fc);
            }
            Integer.rotateLeft(acc, t2 & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc = acc * t2 + (t1 - seed);
            }
            cur.append(c);
            if (((Integer.rotateLeft(t1, 12) + t2 ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 to 128 divided by |t1| + 1, so
     * signs are kept and zero stays zero. The low 32 bits of each value's raw bits feed w and then
     * acc, which carries into the next element.
     */
    public double[] adjustDoubles(double[] ds) {
        int acc = seed;
        int t1 = 0x1e859747 ^ Integer.bitCount(acc);
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int b = (int) Double.doubleToLongBits(ds[k]);
            int u = Integer.lowestOneBit(acc) ^ acc;
            int w = t1 ^ acc + b + (acc - acc);
            int sh = w & 0x1f;
            Integer.rotateRight(acc, sh);
            for (int r = 0; r < 2; r++) {
                u += acc;
            }
            // Precedence makes the left side (seed | w) ^ (w & 0x10b), compared with acc as signed
            // ints. The first branch also folds rotations of w and acc into u.
            if (((seed | w) ^ w & 0x10b) > acc) {
                u += Integer.rotateRight(w, sh) + Integer.rotateRight(acc, b & 0x1f);
                t1 = w - ((acc | b) ^ acc & 0x363);
            } else {
                t1 = w + (Integer.bitCount(u) ^ w);
            }
            acc -= b * t1;
            out[k] = ds[k] * (((Integer.rotateLeft(u, 23) ^ acc ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per element, for up to 32 elements. acc, t1 and t2 carry forward, and
     * each element enters through t2 * v, the t1 | v mask and the final rotate by v's low five
     * bits.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512071327;
        int t2 = rev ^ 0x1e85969f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            for (int left = 2; left > 0; left--) {
                int r = left - 1;
                if (((t1 | acc) ^ t1 & 0x31e) != r) {
                    acc += (Integer.highestOneBit(acc) ^ t1) - t2 * v;
                } else {
                    t2 -= t2 * t2 ^ Integer.rotateLeft(t2, acc & 0x1f);
                }
            }
            // acc ^ (acc - acc) reduces to acc, so u starts as a copy of acc.
            int u = acc ^ acc - acc;
            int w = u + (t1 * u - ((seed | t1) ^ t1 & 0x28b));
            acc = w + (w * t1 + ((t1 | v) ^ t1 & 0x3d0));
            int x = t1 + Integer.rotateRight(t2, t2 & 0x1f);
            int m = 3;
            do {
                int y = t2 + acc * acc;
                t2 = y + (Integer.highestOneBit(y) ^ acc);
            } while (--m > 0);
            t1 = x ^ (Integer.rotateLeft(acc, v & 0x1f) ^ ((x | acc) ^ x & 0x17d));
            out[k] = Integer.rotateLeft(t1, 10) ^ acc ^ t2;
        }
        return out;
    }

    /**
     * Returns one mixed int per element, for up to 32 elements, with state carried forward. Each
     * element enters only as the shift count arr[k] & 0x1f, so elements that agree in their low
     * five bits affect the state in the same way.
     */
    public int[] stirInts(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512070905;
        int t2 = rev ^ 0x1e8594f9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int u = t1 + (acc >> (arr[k] & 0x1f) ^ t1 >>> (t1 & 0x1f));
            int w = t2 + (acc + seed - (acc >> (seed & 0x1f)));
            t1 = u + (w >> (w & 0x1f));
            t2 = (w + seed) * 763;
            acc = t1 * t1 + (seed + t1) * 229;
            out[k] = Integer.rotateLeft(t1, 10) - t2 ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s from last to first into an int, with salt XORed into
     * seed to start t1. Null counts as the empty string, so it hashes the same as "" under the
     * same salt.
     */
    public int hashReversed(String s, int salt) {
        int t1 = salt ^ seed;
        int rev = Integer.reverseBytes(t1);
        int t2 = 512071391;
        int t3 = rev ^ 0x1e8596df;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            if (((t1 | t2) ^ t1 & 0x24b) < t1) {
                t1 ^= seed * t1;
            } else {
                t2 -= t2 + t1 - (Integer.bitCount(t3) ^ t2);
            }
            t2 += t3 ^ t1 ^ (t1 ^ t2) ^ c;
            int sh = t1 & 0x1f;
            // The arithmetic shift is compared with t3 itself as signed ints. The first branch
            // shifts t3 into t2, and the second reloads t3 from a rotation of t1.
            if (t3 >> sh <= t3) {
                t2 = t3 << ((t1 ^ t1 >> sh) & 0x1f) ^ t2;
            } else {
                t3 = Integer.rotateLeft(t1, t3 & 0x1f);
            }
            t1 = t2 ^ t2;
        }
        return Integer.rotateLeft(t2, 12) ^ t1 ^ t3;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces returned as an
     * array whose concatenation is that reversed prefix. A piece ends only when the low three bits
     * of rotateLeft(t1, 18) ^ acc ^ t2 are all zero, so pieces here tend to be longer than in
     * splitPieces.
     */
    public String[] splitPiecesReversed(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t1 = 512071129;
        int t2 = rev ^ 0x1e8595d9;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int u = t1 - (t1 ^ acc);
            int w = u - (seed + u ^ t2 - c);
            t1 = w & 0x20b ^ (w | c);
            t2 += Integer.rotateRight(acc, c & 0x1f);
            // Rotating t2 right by seed's low five bits and keeping two bits gives 0 to 3. Values
            // 2 and 3 share the final branch.
            int sel = Integer.rotateRight(t2, seed & 0x1f) & 3;
            if (sel == 0) {
                int sh = acc & 0x1f;
                t2 += Integer.rotateRight(t1, sh) + (t2 >> sh);
            } else if (sel == 1) {
                t1 = acc - t1 ^ (t2 ^ c);
            } else {
                t1 += t1 - t2 - (t1 + t1);
            }
            for (int left = 2; left > 0; left--) {
                int r = left - 1;
                if (t1 >> (r & 0x1f) >= t1) {
                    t1 ^= acc * c;
                } else {
                    t1 -= t2;
                }
            }
            acc -= ((t1 | t1) ^ t1 & 0x275) + (acc + acc) * 303;
            cur.append(c);
            if (((Integer.rotateLeft(t1, 18) ^ acc ^ t2) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
