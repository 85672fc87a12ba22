package app.hash38;

import app.hash45.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// BitMixer — int-bit oriented mixing.
public final class BitMixer {
    public final long salt = 340170697L;
    /**
     * Every method mixes this field in, so reassigning it changes all later results; no other
     * state carries over between calls. Inputs are capped: arrays at 32 elements, strings at 64
     * chars, grids at 16 by 16, and counts at 0..64. Null input acts as empty.
     */
    public int seed = 410269;

    public int[] scrambleInts(int[] in) {
        int mix = seed;
        int acc = 340171603;
        int key = Integer.reverse(mix) ^ 0x14469b53;
        // Only the first 32 elements are read, and a null array yields an empty array, never null.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // * binds tighter than &, so sel is the low two bits of key * seed, always 0..3.
            int sel = key * seed & 3;
            if (sel == 0) {
                mix = key >> (acc & 0x1f);
            } else if (sel == 1) {
                key -= Integer.rotateRight(acc, x & 0x1f);
            } else if (sel == 2) {
                acc = (acc >>> (seed & 0x1f)) - (acc ^ mix);
            } else {
                acc += acc ^ mix;
            }
            mix = mix + (mix * x ^ Integer.rotateLeft(acc, key & 0x1f)) + (acc - key);
            key -= (mix + mix) * 625 ^ mix + x;
            int sum = acc + key;
            if (sum * 897 >= x) {
                key -= key << (seed & 0x1f);
                acc -= Integer.rotateRight(mix, seed & 0x1f) + ((mix | key) ^ mix & 0x3cb);
            } else {
                acc = (acc ^ Integer.highestOneBit(seed)) + sum * 99;
            }
            r[i] = Integer.rotateLeft(acc, 14) ^ mix ^ key;
        }
        return r;
    }

    public List<Long> longSequence(int seedIn) {
        int key = seed ^ seedIn;
        int acc = 340171430;
        int mix = Integer.bitCount(key) ^ 0x14469aa6;
        List<Long> out = new ArrayList<>();
        // A negative seedIn gives an empty list, and anything above 64 gives 64 entries. rev runs
        // from n - 1 down to 0.
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = (mix ^ (acc ^ seed)) - (acc + rev);
            acc ^= (acc + t) * 625;
            mix = t + (t >>> (key & 0x1f));
            key = Integer.rotateRight(acc, seed & 0x1f) ^ mix - mix;
            for (int k = 3; k > 0; k--) {
                if (seed + acc > acc) {
                    key -= key - key;
                } else {
                    mix ^= key - k - Integer.rotateRight(key, k & 0x1f);
                }
            }
            int sel = Integer.rotateLeft(key, mix & 0x1f) & 3;
            if (sel == 0) {
                mix -= Integer.reverse(seed) ^ key;
            } else if (sel == 1) {
                key = seed + acc;
            } else if (sel == 2) {
                acc = key + rev - (mix >>> (rev & 0x1f));
            } else if (sel == 3) {
                mix ^= Integer.rotateRight(key, acc & 0x1f);
            } else {
                key -= mix - mix;
            }
            // The high word is the mixed int and the low word is acc. Because << binds tighter
            // than ^, and & tighter than ^, this reads ((long) expr << 32) ^ (acc & 0xffffffffL).
            // The mask keeps a negative acc from sign-extending over the high word: expr 1 with
            // acc -1 gives 0x00000001FFFFFFFF.
            long v = (long) (Integer.rotateLeft(acc, 31) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public int[] transformInts(int[] in) {
        int mix = seed;
        int acc = 340170946;
        int key = Integer.bitCount(mix) ^ 0x144698c2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 2; k++) {
                key -= (mix + acc) * 209 - (acc << (acc & 0x1f));
                mix ^= key >>> (seed & 0x1f);
            }
            int t = mix - (mix + acc ^ (Integer.highestOneBit(seed) ^ mix));
            acc = (acc ^ t * key) + (key ^ t);
            mix = (Integer.reverseBytes(t) ^ acc) - (t + key);
            // + binds tighter than ^, so this is (rotated acc + key) ^ mix.
            r[i] = Integer.rotateLeft(acc, 16) + key ^ mix;
        }
        return r;
    }

    public byte[] maskBytes(byte[] in, int keyInt) {
        int key = keyInt ^ seed;
        int acc = 340171435;
        int mix = Integer.reverseBytes(key) ^ 0x14469aab;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = acc - (mix + mix) * 231;
            int u = mix ^ t * mix;
            acc = t + Integer.rotateLeft(u, x & 0x1f);
            key -= Integer.lowestOneBit(key) ^ key;
            mix = u ^ Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                int v = acc ^ (acc - key ^ (key ^ x));
                int shift = v & 0x1f;
                acc = (key << shift) - (v >> shift);
            }
            for (int k = 0; k < 2; k++) {
                mix ^= acc * mix <= acc ? key + acc + ((acc | mix) ^ acc & 0xe0) : Integer.reverseBytes(mix) ^ mix;
            }
            // The cast keeps the low 8 bits. The output has min(length, 32) bytes, so longer input
            // comes back shortened.
            r[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ key);
        }
        return r;
    }

    public String mixText(String s) {
        int mix = seed;
        int acc = 340170912;
        int key = Integer.bitCount(mix) ^ 0x144698a0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - ((key | c) ^ key & 0x2ab);
            mix ^= key - t;
            int u;
            if (((mix | seed) ^ mix & 0x190) == mix) {
                u = t - ((c | mix) ^ mix & 0x1db ^ key >>> (key & 0x1f));
                mix += seed + u;
            } else {
                u = t + (Integer.bitCount(key) ^ t);
            }
            Integer.lowestOneBit(key);
            for (int k = 0; k < 2; k++) {
                u += Integer.rotateLeft(mix, seed & 0x1f) + (mix ^ mix);
            }
            acc = u + (mix >>> (key & 0x1f));
            // Masking to 6 bits and adding 32 keeps each output char in 32..95, from space to
            // underscore. The output has one char per char read.
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytes(byte[] in, int keyInt) {
        int key = keyInt ^ seed;
        int acc = 340171549;
        int mix = Integer.reverseBytes(key) ^ 0x14469b1d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = key ^ (acc ^ acc);
            for (int k = 0; k < 3; k++) {
                t ^= Integer.rotateRight(t, mix & 0x1f);
            }
            int u = acc + (mix + mix) * 287;
            int v = (u | x) ^ u & 0x264;
            int w = u ^ (mix ^ u);
            acc = w - (Integer.bitCount(v) ^ v ^ (w ^ mix));
            if ((v + v) * 643 >= 23) {
                acc = mix - v;
                key = (v + acc) * 115 - (seed + mix) * 131;
            } else {
                key = v + (mix - x + (Integer.reverse(acc) ^ acc));
            }
            // Only the low 8 bits survive the cast, and the output has at most 32 bytes.
            r[i] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ key);
        }
        return r;
    }

    public List<Long> keyedLongs(int count) {
        // key uses the raw count. Counts of 64 and 100 therefore both yield 64 entries, but with
        // different values.
        int key = seed ^ count;
        int acc = 340171361;
        int mix = Integer.bitCount(key) ^ 0x14469a61;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix = (mix ^ key - acc + (mix >>> (key & 0x1f))) - (acc + key - (Integer.lowestOneBit(key) ^ key));
            acc ^= Integer.reverseBytes(mix) ^ mix ^ ((mix | mix) ^ mix & 0x30e);
            key ^= (mix >>> (mix & 0x1f)) - mix * key;
            for (int k = 0; k < 4; k++) {
                if (key + k != acc) {
                    acc -= (key | acc) ^ key & 0x17;
                } else {
                    mix -= ((key | k) ^ key & 0x3ba) - (acc ^ acc);
                }
            }
            long v = (long) (Integer.rotateLeft(acc, 2) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public int[] rotateMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340171558;
        int key = Integer.reverseBytes(mix) ^ 0x14469b26;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix -= seed + mix;
            int rot = Integer.rotateRight(key, acc & 0x1f);
            int shift = key & 0x1f;
            int t = (acc ^ rot + (acc << shift)) + (Integer.reverseBytes(x) ^ mix);
            int u = key + ((t << (mix & 0x1f)) - (mix << shift));
            if (u * t != t) {
                int rl = Integer.rotateLeft(mix, x & 0x1f);
                int sum = u + mix;
                t = (t ^ rl + sum) - sum;
            } else {
                u -= Integer.rotateLeft(mix, x & 0x1f);
            }
            acc = u - t + seed * mix;
            key = u + (mix * acc + (acc >> (u & 0x1f)));
            r[i] = Integer.rotateLeft(acc, 25) - key ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            // Strict comparisons leave equal values in their original relative order. With n at
            // most 32, the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public long[] chainedLongs(int[] in) {
        int mix = seed;
        int acc = 340170791;
        int key = Integer.reverse(mix) ^ 0x14469827;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = mix - (acc ^ acc);
            int u = t + (((t | seed) ^ t & 0x41) + (acc - t));
            if (Integer.rotateRight(key, seed & 0x1f) >= u) {
                acc = acc - Integer.rotateRight(key, x & 0x1f) - u * u;
            } else {
                u -= seed * key - ((key | key) ^ key & 0x1db);
            }
            mix = u ^ (u + u) * 963;
            key ^= (mix ^ mix) - Integer.rotateLeft(key, key & 0x1f);
            for (int k = 2; k >= 0; k--) {
                if (mix + key == key) {
                    key += (mix ^ x) - (key - acc);
                } else {
                    key = key - mix + (mix - k);
                }
            }
            // total is a long, so subtraction wraps silently. r[i] holds the running total after
            // element i, so each entry depends on every earlier element.
            total -= (long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    public long[] accumulatedLongs(int[] in) {
        int mix = seed;
        int acc = 340171173;
        int key = Integer.bitCount(mix) ^ 0x144699a5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 4; k++) {
                if (((seed | key) ^ key & 0x116) != mix) {
                    acc = Integer.reverse(key) ^ mix;
                } else {
                    key -= mix + key;
                }
            }
            int t = mix + ((Integer.lowestOneBit(acc) ^ acc) + x * mix);
            mix = t + (acc + acc - (acc >>> (t & 0x1f))) >> (seed & 0x1f) ^ key;
            // This is the same wrapping running total as in chainedLongs, packed with acc in the
            // low word.
            total -= (long) (Integer.rotateLeft(acc, 14) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    public long hashGrid(int[][] grid) {
        int mix = seed;
        int acc = 340170993;
        int key = Integer.reverse(mix) ^ 0x144698f1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            // Null rows are skipped, and ragged rows are read up to 16 columns each. A null or
            // empty grid returns the packed initial state.
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    if (((acc | 1) ^ acc & 0x2e1) < mix) {
                        mix ^= ((key | key) ^ key & 0xd1) + (acc >>> (acc & 0x1f));
                    } else {
                        key += key + acc;
                    }
                    int sel = acc + x & 3;
                    if (sel == 0) {
                        key -= Integer.rotateLeft(mix, seed & 0x1f) + (acc >> (mix & 0x1f));
                    } else if (sel == 1) {
                        acc ^= acc - x;
                    } else {
                        key = acc >> (acc & 0x1f);
                    }
                    int shift = x & 0x1f;
                    key = ((key | mix) ^ mix & 0x28a) + (mix ^ x)
                            - (Integer.rotateLeft(acc, shift) - (Integer.lowestOneBit(x) ^ acc)) ^ acc - acc;
                    acc -= Integer.rotateLeft(mix, shift) - seed * key;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> tagCounts(String[] words) {
        int mix = seed;
        int acc = 340171322;
        int key = Integer.bitCount(mix) ^ 0x14469a3a;
        int n = words == null ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps tags in first-seen order, and a repeated tag increments its count.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int shift = acc & 0x1f;
            int t = key + Integer.rotateRight(key, shift);
            acc ^= acc >>> shift;
            int u = t - (Integer.rotateRight(acc, hash & 0x1f) ^ t >>> (t & 0x1f));
            key = u + (mix + u);
            for (int k = 0; k < 4; k++) {
                if (key << (key & 0x1f) <= 1) {
                    acc ^= mix - mix;
                } else {
                    key += (mix | key) ^ mix & 0x126 ^ acc + acc;
                }
            }
            mix ^= seed + key;
            // The suffix is one or two hex digits, 0 to 1f. A null or all-whitespace word
            // contributes only the suffix.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - key ^ mix) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            counts.put(tag, count);
        }
        return counts;
    }

    public int indexOfMatch(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340170718;
        int mix = Integer.bitCount(key) ^ 0x144697de;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = key ^ (Integer.reverse(seed) ^ key);
            if ((mix ^ t) != 13) {
                int u = t ^ t - seed - (acc + mix);
                t = u >>> (u & 0x1f);
            } else {
                acc = acc * acc ^ Integer.rotateRight(t, t & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(acc) ^ mix) >= t) {
                    t += (acc + acc) * 281 ^ Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    t = (mix + acc) * 557;
                }
            }
            key = t - (mix - x ^ mix - acc);
            acc ^= Integer.bitCount(x) ^ mix ^ ((key | acc) ^ key & 0x3cb);
            // found is overwritten on every hit, so the last matching index wins; -1 means no hit
            // or empty input.
            if ((Integer.rotateLeft(acc, 18) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] shiftMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340170921;
        int key = Integer.bitCount(mix) ^ 0x144698a9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix ^= Integer.rotateRight(key, mix & 0x1f) + (mix ^ key);
            int t = mix - (Integer.rotateRight(acc, x & 0x1f) - (key >>> (mix & 0x1f)));
            mix = t + (t >>> (t & 0x1f));
            if (key >>> (seed & 0x1f) != 7) {
                mix = acc * acc - Integer.rotateLeft(mix, x & 0x1f);
            } else {
                acc ^= acc - key;
            }
            int u = key + (acc ^ mix);
            key = u + ((acc ^ acc) - (u >>> (x & 0x1f)));
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            r[i] = Integer.rotateLeft(acc, 28) + key ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public int foldInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x14469b09;
        int acc = 0x14469b09 ^ (Integer.reverse(key) ^ mix) + (340171529 - value);
        int t = mix + (Integer.rotateLeft(key, mix & 0x1f) + ((key | mix) ^ key & 0x20d));
        int u = acc + Integer.rotateRight(key, key & 0x1f);
        int left;
        int right;
        if (u + seed == u) {
            left = Integer.rotateRight(key, t & 0x1f) ^ seed + t;
            right = t + u;
        } else {
            left = t | seed;
            right = t & 0x31d;
        }
        int v = left ^ right;
        return Integer.rotateLeft(u, 14) ^ v ^ (t ^ ((u | u) ^ u & 0x12e ^ (t + u) * 357));
    }

    public long foldLongs(long[] values) {
        int mix = seed;
        int acc = 340170975;
        int key = Integer.reverseBytes(mix) ^ 0x144698df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folding the high word into the low one lets all 64 bits of the value reach the mix.
            int folded = (int) (value ^ value >>> 32);
            int sel = (Integer.reverseBytes(key) ^ mix) & 3;
            if (sel == 0) {
                key += key * acc;
            } else if (sel == 1) {
                key -= Integer.rotateLeft(acc, key & 0x1f) - (key + mix) * 551;
            } else if (sel == 2) {
                acc -= (acc | acc) ^ acc & 0x56 ^ key - acc;
            } else if (sel == 3) {
                key ^= mix;
            } else {
                mix -= Integer.reverse(seed) ^ acc;
            }
            mix -= ((mix | mix) ^ mix & 0x1ba) - (mix + mix) * 883;
            for (int k = 0; k < 3; k++) {
                key -= Integer.rotateLeft(key, mix & 0x1f);
                mix ^= mix ^ mix;
            }
            int t = mix - folded ^ acc;
            acc = t + (folded ^ t);
            key = (key - ((key + key) * 491 + (key ^ mix))) * acc + (seed + acc) * 305;
        }
        // The mixed value goes in the high word and acc, unsigned, in the low word; with no input
        // the initial state is returned packed.
        return (long) (Integer.rotateLeft(acc, 29) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public int lastMatchIndex(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340171498;
        int mix = Integer.reverse(key) ^ 0x14469aea;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = mix ^ acc;
            key -= acc + key - t;
            int u = acc - t ^ ((key | mix) ^ key & 0x47) - (mix - mix);
            for (int k = 0; k < 3; k++) {
                key ^= mix - u;
                mix ^= u >>> (u & 0x1f);
            }
            acc = u + ((Integer.reverseBytes(x) ^ u) + (x + mix) * 431);
            mix -= acc * mix - (Integer.reverse(acc) ^ mix);
            // As in indexOfMatch, the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 16) ^ key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public String encodeText(String s) {
        int mix = seed;
        int acc = 340170894;
        int key = Integer.reverse(mix) ^ 0x1446988e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= key * c;
            for (int k = 0; k < 2; k++) {
                mix ^= acc * acc + (Integer.highestOneBit(c) ^ mix);
                acc += Integer.rotateLeft(key, acc & 0x1f);
            }
            mix = (mix - (mix + acc) + seed) * 837 + (key ^ seed);
            key += key * acc;
            // This uses the same 6-bit mapping as mixText, so every char lands in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 9) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 340171570;
        int key = Integer.reverseBytes(mix) ^ 0x14469b32;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map that can still be modified, not null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into "null" instead of throwing.
            String name = String.valueOf(entry.getKey());
            int t = (Integer.reverse(name.hashCode()) ^ acc) + (acc - mix);
            int u = key + (key ^ mix ^ mix >>> (key & 0x1f));
            acc = t ^ ((t | seed) ^ t & 0x1b) + (u ^ seed);
            int v = acc - seed + (u + acc) * 45;
            Integer.reverseBytes(acc);
            for (int k = 0; k < 3; k++) {
                mix += mix + v;
            }
            key = Integer.rotateRight(v, v & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
            // When generated keys coincide, the later entry overwrites the earlier one. Result
            // order follows the input map's iteration order.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] selectionMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340171312;
        int key = Integer.reverseBytes(mix) ^ 0x14469a30;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix += Integer.highestOneBit(key) ^ acc ^ ((key | x) ^ key & 0x36f);
            for (int k = 1; k >= 0; k--) {
                key = (key + mix) * 225 - (mix + x) * 313;
                mix -= acc >> (k & 0x1f);
            }
            int t = key ^ Integer.rotateLeft(acc, acc & 0x1f) + (mix ^ x);
            key = t ^ (mix >>> (seed & 0x1f)) + ((t | mix) ^ t & 0x2a9);
            int shift = mix & 0x1f;
            int u = acc ^ (seed ^ mix ^ Integer.rotateLeft(mix, shift));
            if (((key | mix) ^ key & 0x175) == mix) {
                int rot = u & 0x1f;
                acc = u - ((u >>> rot) - Integer.rotateLeft(key, rot)) + (Integer.bitCount(x) ^ key);
            } else {
                acc = key >> shift;
            }
            r[i] = Integer.rotateLeft(acc, 4) - key ^ mix;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal values as best. The swap
                // also runs when best equals i, which leaves r unchanged.
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    public int[] doubleMixSorted(int[] in, boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        int acc = 340171672;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            acc += acc + mix ^ (mix + mix) * 561;
            mix += mix - acc;
            Integer.bitCount(x);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (acc - acc == acc) {
                    acc += Integer.lowestOneBit(seed) ^ mix;
                }
            }
            r[i] = Integer.rotateLeft(acc, mix & 0x1f) ^ mix >> (seed & 0x1f) ^ (Integer.rotateLeft(acc, 23) ^ mix);
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    public List<String> splitText(String s) {
        int mix = seed;
        int acc = 340171365;
        int key = Integer.reverseBytes(mix) ^ 0x14469a65;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ Integer.rotateRight(acc, acc & 0x1f);
            acc += t * key + (acc + t) * 569;
            for (int k = 0; k < 2; k++) {
                acc -= ((seed | key) ^ key & 0x383) == acc ? (key + acc) * 181 - Integer.rotateRight(key, acc & 0x1f)
                        : Integer.rotateLeft(t, acc & 0x1f);
            }
            mix = t + ((acc << (key & 0x1f)) + (key + t) * 37);
            int sel = acc * acc & 3;
            if (sel == 0) {
                acc ^= acc * key;
            } else if (sel == 1) {
                mix ^= mix + key - ((mix | acc) ^ mix & 0x270);
            } else if (sel == 2) {
                mix += (acc + acc) * 737;
            } else {
                key = seed * mix;
            }
            sb.append(c);
            // A part closes whenever bit 2 of the mixed value is clear. Parts are never empty, and
            // joined in order they rebuild the first 64 chars.
            if (((Integer.rotateLeft(acc, 12) + key ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars that did not close a part. An empty or null string yields an
        // empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int hashText(String s, int tweak) {
        int key = tweak ^ seed;
        int acc = 340170729;
        int mix = Integer.reverse(key) ^ 0x144697e9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if (((acc | seed) ^ acc & 0x95) < key) {
                key ^= (mix << (c & 0x1f)) - ((acc | acc) ^ acc & 0x2ac);
                t = acc + Integer.rotateRight(key, seed & 0x1f);
            } else {
                t = acc - (acc ^ acc ^ acc << (key & 0x1f));
            }
            mix = (mix - (mix ^ c) + t) * 531;
            for (int k = 2; k >= 0; k--) {
                if ((t + mix) * 941 != key) {
                    t -= t - key - ((seed | mix) ^ mix & 0x11c);
                } else {
                    mix ^= key << (k & 0x1f);
                }
            }
            acc = t - (mix - c ^ (Integer.highestOneBit(key) ^ key));
        }
        return Integer.rotateLeft(acc, 21) ^ key ^ mix;
    }

    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int acc = 340171451;
        int key = Integer.bitCount(mix) ^ 0x14469abb;
        // A null array yields an empty array, and at most 32 values are scaled.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so sign, exponent and high
            // mantissa bits never reach the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (mix >> (bits & 0x1f)) - (key - mix);
            for (int k = 0; k < 4; k++) {
                if (seed * t <= t) {
                    key ^= (t ^ t) + (t + t) * 903;
                } else {
                    t = (t + key) * 849;
                }
            }
            int u = (key + t) * 63 - (acc ^ t);
            int v = u ^ (key + u) * 323 - key * u;
            mix = v + ((v + bits) * 343 - (key ^ bits));
            acc = mix - mix ^ (bits ^ mix);
            // The multiplier lies in 1..128 and the divisor is at least 1. Dividing as doubles
            // avoids int overflow, and taking the absolute value as a double keeps an
            // Integer.MIN_VALUE key positive. Zero stays zero, and NaN or infinite input stays
            // non-finite.
            r[i] = in[i] * (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return r;
    }

    public int[] tripleMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 0x14469a4a ^ Integer.bitCount(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[3];
            int x = in[i];
            acc -= mix ^ acc ^ acc - mix;
            int t = mix + (mix << (seed & 0x1f));
            int key = t ^ x;
            mix = t + ((acc + t) * 669 + (t - x));
            taps[0] = mix * mix;
            taps[1] = acc << (mix & 0x1f);
            int twice = taps[2] = mix + mix;
            for (int k = 0; k < 3; k++) {
                acc = twice * 245 - (key >> (taps[k] & 0x1f));
            }
            for (int k = 0; k < 3; k++) {
                acc -= (key >> (key & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
                mix += (acc + acc) * 491;
            }
            r[i] = Integer.rotateLeft(key, 5) ^ mix ^ acc;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public int combineInts(int first, int second) {
        // Only first ^ second ^ seed reaches the rest of the method, so swapping the arguments
        // gives the same result. Any pair with equal arguments gives the same result as (0, 0).
        int key = first ^ second ^ seed;
        int acc = Integer.bitCount(key) ^ 0x144699e5;
        for (int k = 0; k < 4; k++) {
            acc = acc - seed - ((acc | 0x144699e5) ^ 0xe4);
        }
        int t = acc - (key * seed - (340171237 + acc));
        int shift = t & 0x1f;
        int u = key + ((seed | key) ^ key & 0x173 ^ t >> shift);
        int v = 340171237 - (Integer.bitCount(u) ^ 0x144699e5);
        return u + (v + t) * 693 ^ Integer.rotateLeft(v - Integer.rotateLeft(v, shift), 25) + t;
    }

    public int findMatch(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340171594;
        int mix = Integer.bitCount(key) ^ 0x14469b4a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc + ((Integer.lowestOneBit(key) ^ acc) - (Integer.highestOneBit(key) ^ key));
            int u = (mix >> (seed & 0x1f)) + (t + seed) * 901;
            int v;
            if ((Integer.lowestOneBit(mix) ^ u) >= key) {
                v = u - (mix - u - (key - x));
                mix += seed ^ key ^ (Integer.lowestOneBit(key) ^ key);
            } else {
                v = u ^ (u * key ^ key - mix);
            }
            acc = v - (v * key + (key + mix) * 359);
            // As in indexOfMatch, the last matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 29) ^ key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public int spreadInt(int value) {
        int key = seed ^ value;
        int acc = 340171186;
        int mix = (Integer.bitCount(key) ^ 0x144699b2 ^ ((key | value) ^ key & 0x98))
                + (Integer.lowestOneBit(value) ^ 0x144699b2);
        int t = mix - (key >> (value & 0x1f) ^ key * mix);
        for (int k = 0; k < 4; k++) {
            acc = (acc + t) * 311;
        }
        return Integer.rotateLeft(acc ^ (Integer.highestOneBit(key) ^ t), 30) ^ key ^ t - value;
    }

    public long digestGrid(int[][] grid) {
        int mix = seed;
        int acc = 340170706;
        int key = Integer.bitCount(mix) ^ 0x144697d2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            // As in hashGrid, null rows are skipped and each row is read up to 16 columns.
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    int t = key + (key - seed) - ((acc + x) * 735 - (mix << (mix & 0x1f)));
                    int u = acc - (acc ^ acc);
                    int v;
                    if (Integer.rotateRight(t, u & 0x1f) < u) {
                        v = t - (t * t + u * seed);
                        u -= v >>> (seed & 0x1f);
                    } else {
                        v = t - Integer.rotateLeft(t, x & 0x1f);
                    }
                    int w = u + Integer.rotateRight(v, seed & 0x1f);
                    key = v - (w + w);
                    acc = (mix + key) * 949;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int mix = seed;
        int acc = 340171285;
        int key = Integer.bitCount(mix) ^ 0x14469a15;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // TreeMap returns the buckets in ascending key order, and buckets that no element reached
        // are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            key -= acc >> (key & 0x1f);
            int shift = x & 0x1f;
            acc <<= shift;
            mix ^= Integer.rotateRight(mix, acc & 0x1f) + (acc >> shift);
            Integer.reverse(key);
            for (int k = 0; k < 4; k++) {
                acc -= acc >> (seed & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0..8; a negative dividend would give a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 30) + key ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each list stores x ^ key, not x itself, in input order.
            list.add(x ^ key);
        }
        return buckets;
    }

    public long gcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int acc = 340171248;
        int mix = Integer.reverse(key) ^ 0x144699f0;
        int t;
        if ((key + seed) * 291 > 3) {
            t = key + (mix ^ first);
            acc = Integer.rotateRight(t, seed & 0x1f);
        } else {
            t = key + ((key + 340171248) * 83 + (key - mix));
        }
        int u = mix ^ (mix * mix ^ acc * acc);
        for (int k = 0; k < 3; k++) {
            acc -= (u + t) * 429;
        }
        int bits = Integer.bitCount(acc) ^ acc;
        int v = u + (acc - first - Integer.rotateRight(u, seed & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather
        // than itself). The +1 makes both operands at least 1, so y starts nonzero and the loop
        // always runs.
        long x = Math.abs((long) first) + (bits & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // x ends as the greatest common divisor, which is at least 1. For x 12 and y 18 the
            // pairs run (18,12), (12,6), (6,0), and x ends as 6.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative every
        // bit of the high word is flipped.
        return x ^ (bits ^ Integer.rotateLeft(acc, 1) ^ v);
    }

    public long foldGrid(int[][] grid) {
        int mix = seed;
        int acc = 340171195;
        int key = Integer.reverseBytes(mix) ^ 0x144699bb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            // As in hashGrid, null rows are skipped and each row is read up to 16 columns.
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    key -= mix + acc;
                    int t = acc - (mix << (seed & 0x1f));
                    mix += mix >> (seed & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        if (((t | t) ^ t & 0x121) != 12) {
                            key ^= Integer.reverseBytes(seed);
                        } else {
                            mix += ((mix | t) ^ mix & 0x1b9) + (seed + t);
                        }
                    }
                    acc = t - ((seed | mix) ^ mix & 0x68 ^ (mix ^ t));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int[] shuffleInts(int[] in) {
        int mix = seed;
        int acc = 340170785;
        int key = Integer.bitCount(mix) ^ 0x14469821;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            key -= key - key;
            int t;
            if (((acc | mix) ^ acc & 0x3ba) > 0) {
                t = acc - (key - key);
            } else {
                t = acc ^ (acc + acc) * 985;
            }
            acc = t - (mix * x + (t >>> (t & 0x1f)));
            for (int k = 2; k >= 0; k--) {
                int u = (Integer.bitCount(seed) ^ mix) + Integer.rotateLeft(mix, x & 0x1f);
                key = u ^ (Integer.bitCount(k) ^ u);
            }
            mix = mix - (Integer.reverseBytes(x) ^ key) + (acc - acc);
            r[i] = Integer.rotateLeft(acc, 1) ^ mix ^ key;
        }
        return r;
    }

    public List<Long> shiftedLongs(int count) {
        int acc = 340170917;
        int mix = Integer.bitCount(seed ^ count) ^ 0x144698a5;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and the list never holds more than 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            int t = mix * acc ^ acc * seed;
            mix += Integer.rotateRight(acc, seed & 0x1f);
            acc ^= acc + i;
            long v = (long) (t ^ Integer.rotateLeft(acc, 1) + mix) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public int twistInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x144697fb;
        int acc = 340170747 - (seed + mix) * 895;
        for (int k = 0; k < 2; k++) {
            acc ^= key + mix + (seed ^ key);
            key += Integer.lowestOneBit(acc) ^ acc;
        }
        int t = key - (((mix | key) ^ mix & 0x2bf) + (Integer.reverse(seed) ^ mix));
        int sel = (Integer.highestOneBit(seed) ^ t) & 3;
        if (sel == 0) {
            t += value + acc;
        } else if (sel == 1) {
            mix += Integer.rotateLeft(mix, acc & 0x1f) ^ t - mix;
        } else if (sel == 2) {
            mix += ((value | acc) ^ acc & 0xfc) + (t - mix);
        } else if (sel == 3) {
            mix -= mix - seed + (seed + mix);
        } else {
            mix ^= acc + acc;
        }
        int u = t + (acc - acc);
        int v = u - ((acc | u) ^ acc & 0x1fb);
        return Integer.rotateLeft(acc, 21) + mix ^ v;
    }

    public List<String> splitReversed(String s) {
        int mix = seed;
        int acc = 340171295;
        int key = Integer.bitCount(mix) ^ 0x14469a1f;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // This reads the first n chars from the end backwards. Input longer than 64 chars
            // therefore reverses only its first 64 chars, not its last 64. For "abc" the parts
            // join to "cba".
            char c = text.charAt(n - 1 - i);
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverse(k) ^ key) > key) {
                    acc = key >>> (key & 0x1f);
                } else {
                    mix = acc * key;
                }
            }
            int t = key - seed - (acc ^ acc);
            int u = t | mix;
            acc = (key + c) * 699 ^ seed * mix ^ t - ((t & 0x284 ^ u) + (u ^ t & 0x72));
            key = (acc + acc) * 205;
            for (int k = 0; k < 4; k++) {
                acc += acc - acc;
            }
            sb.append(c);
            if ((7 & (Integer.rotateLeft(acc, 7) ^ mix ^ key)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars that did not close a part; null or empty input gives an empty
        // list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int[] pairMixSorted(int[] in, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        int acc = 340171534;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int[] taps = new int[2];
            int t = (seed | mix) ^ mix & 0x3da;
            int u = acc ^ ((mix | acc) ^ mix & 0x77) + Integer.rotateRight(mix, t & 0x1f);
            acc = u ^ (u ^ seed) - (t - seed);
            taps[0] = Integer.highestOneBit(mix) ^ t;
            taps[1] = (mix + acc) * 611;
            for (int k = 0; k < 2; k++) {
                t += (taps[k] + t) * 603;
            }
            int v = t - ((acc ^ x) + mix * x) - acc + (Integer.lowestOneBit(x) ^ mix);
            r[i] = Integer.rotateLeft(acc, 5) + v ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public Map<String, Integer> suffixCounts(String[] words) {
        int mix = seed;
        int acc = 340170702;
        int key = Integer.reverseBytes(mix) ^ 0x144697ce;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = acc - (key - mix);
            if (mix + hash > hash) {
                mix += mix << (seed & 0x1f);
                t -= Integer.rotateLeft(key, hash & 0x1f);
            } else {
                mix ^= (t + t) * 45;
            }
            int u = hash + mix;
            acc = t - u * 873 + (mix - key);
            int v = key + (u * 389 - (mix << (key & 0x1f)));
            key = (v + v) * 613 ^ mix - seed;
            // The tag follows the same rule as in tagCounts: the trimmed word plus a 5-bit hex
            // suffix.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - key ^ mix) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            counts.put(tag, count);
        }
        return counts;
    }

    public Map<String, Integer> keyedCounts(String[] words) {
        int mix = seed;
        int acc = 340171314;
        int key = Integer.reverse(mix) ^ 0x14469a32;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = key + (((key | key) ^ key & 0x3b0) - ((seed | key) ^ key & 0x26));
            for (int k = 0; k < 3; k++) {
                if ((t + mix) * 211 < acc) {
                    acc += (t + hash) * 995;
                } else {
                    mix *= k;
                }
            }
            key = t * mix ^ seed * acc;
            int u = acc + (acc >> (mix & 0x1f));
            mix -= (mix | mix) ^ mix & 0x12a;
            acc = u + (u ^ u);
            // The tag follows the same rule as in tagCounts: the trimmed word plus a 5-bit hex
            // suffix.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ mix ^ key) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            counts.put(tag, count);
        }
        return counts;
    }

    public int scrambleInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x14469889;
        int acc = mix + ((mix >>> (seed & 0x1f)) - (340170889 - key));
        int t = Integer.rotateRight(key, acc & 0x1f) - (340170889 - acc);
        for (int k = 0; k < 3; k++) {
            int u = key - (t + t ^ t << (value & 0x1f));
            key = u - (t >> (u & 0x1f));
        }
        int sum = t + key;
        int v = sum + ((t + t) * 397 + ((sum | sum) ^ sum & 0x344));
        return key ^ Integer.rotateLeft(t, 8) + (v + ((key | v) ^ key & 0x2b9));
    }

    public int chainInt(int value) {
        // A new mixer is built on every call. The result depends on that mixer's output for value
        // as well as on seed.
        int base = new HashMixer7().mixInt(value);
        int key = seed ^ base;
        int acc = 340171321;
        int mix = Integer.bitCount(key) ^ 0x14469a39;
        for (int k = 4; k > 0; k--) {
            if (acc >> (acc & 0x1f) >= 10) {
                acc -= Integer.bitCount(mix) ^ mix;
            } else {
                mix += ((mix | k) ^ mix & 0xf5) + (Integer.lowestOneBit(k) ^ key);
            }
        }
        int t = (base | key) ^ key & 0x4e;
        int u = t ^ (key * t ^ (seed + key) * 77);
        return u ^ (key + (u + key) * 821
                ^ Integer.rotateLeft(acc + (acc >>> (key & 0x1f) ^ base ^ ((key | key) ^ key & 0x11)), 7));
    }
}
