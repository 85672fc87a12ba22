/*
 * Turns ints, longs, strings, byte and double arrays, and string maps into hashed values, split
 * chunks, bucket counts and keyed counters. Each method mixes the instance's seed into local
 * registers (k, h, g, state) and carries them from element to element, so each output also
 * reflects the register state left by earlier elements. Arrays are read only up to their first 32
 * elements and strings up to their first 64 characters, and null inputs act as empty. The two map
 * methods walk every entry. No method writes a field, so the methods share no state besides seed
 * and need no call order.
 */
package app.hash104;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed integer mixing functions keyed by {@link #seed}.
 */
public final class Mixer2 {
    /**
     * Public and mutable, and read by every method, so reassigning it changes all later results.
     * Values computed under one seed should not be compared with values computed under another.
     */
    public int seed = 674387;
    public final long salt;

    /**
     * Fixes salt, while seed keeps its declared initial value, so new instances all start from the
     * same keying until seed is reassigned.
     */
    public Mixer2() {
        salt = 99018640L;
    }

    /**
     * Both arguments enter only through a ^ b ^ seed, so the result is symmetric and pairs with
     * equal XOR collide. For example, (1, 2) and (3, 0) both give k = 3 ^ seed and the same
     * output.
     */
    public int mixInts(int a, int b) {
        int k = a ^ b ^ seed;
        Integer.reverseBytes(k);
        int g = k - seed - (k + k) * 139;
        // In each of the three rounds g is updated from the current k before k itself moves, so
        // swapping the two lines changes every result.
        for (int r = 3; r > 0; r--) {
            g -= (g + k) * 69;
            k -= (seed + k) * 825;
        }
        return k ^ Integer.rotateLeft(99018789, 5) ^ g;
    }

    /**
     * Produces min(length, 32) bytes, or an empty array for null, each taken from registers that
     * carry over from byte to byte. The key is XORed into seed up front, so different keys start
     * from different registers.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int k = key ^ seed;
        int h = 99018867;
        int g = Integer.reverseBytes(k) ^ 0x5E6E873;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = input[i];
            // The & 3 mask leaves 0 to 3 as selector. Cases 1 and 3 rewrite k, which feeds the
            // next byte's selector, so the path taken depends on the bytes already seen.
            switch (k * seed & 3) {
                case 0:
                    g -= (Integer.reverseBytes(seed) ^ g) - (k ^ h);
                    break;
                case 1:
                    // Reads as (seed | h) ^ (h & 0x195), because & binds tighter than ^, which
                    // binds tighter than |. The same rule governs the masked terms throughout this
                    // class.
                    k ^= (seed | h) ^ h & 0x195;
                    break;
                case 2:
                    h -= Integer.reverseBytes(value) ^ h;
                    break;
                case 3:
                    k = g + h;
                    break;
                default:
                    g ^= g ^ h;
                    break;
            }
            for (int r = 0; r < 2; r++) {
                h = h + (k - g) ^ ((k | g) ^ k & 0x2F3);
            }
            int t = g + (g + k);
            // Only the low five bits of value set the rotation, so bytes 0x01 and 0x21 both rotate
            // by 1 here.
            int u = t + Integer.rotateLeft(t, value & 0x1F);
            g = u + (k - u - Integer.rotateRight(u, h & 0x1F));
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ k ^ g);
        }
        return out;
    }

    /**
     * Reads only the first 64 characters and walks them from last to first, so each chunk holds
     * characters in reverse order. Every character lands in exactly one non-empty chunk, so
     * joining the chunks gives the reversed prefix. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int h = 99019268;
        int g = Integer.reverseBytes(state) ^ 0x5E6EA04;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i starts at the end of the capped prefix, so for a 100-character input
            // reading begins at index 63, not 99.
            char ch = src.charAt(n - 1 - i);
            int t = g + (Integer.reverseBytes(seed) ^ state ^ (state ^ g));
            for (int r = 3; r >= 0; r--) {
                if (t + r < h) {
                    t = h - t;
                } else {
                    state = (state + t) * 853 + (h + state) * 615;
                }
            }
            h = Integer.lowestOneBit(state) ^ t ^ Integer.rotateRight(t, seed & 0x1F);
            if (((state | ch) ^ state & 0x323) <= state) {
                state ^= t + t;
                t -= t >>> (t & 0x1F);
            } else {
                h += seed ^ state;
            }
            g = t + (Integer.reverseBytes(seed) ^ t);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 27) ^ state ^ g) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece. The length check keeps an empty trailing chunk out.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies items into an insertion-ordered map, renaming each key to prefix + key + an unsigned
     * hex suffix of one to eight digits. Null items gives an empty map, a null prefix acts as
     * empty, and String.valueOf turns a null key or value into "null". Renamed keys can collide:
     * key "a" with suffix "1b" and key "a1" with suffix "b" both become "a1b". In that case the
     * later value replaces the earlier one, so the result can hold fewer entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> items, String prefix) {
        int state = seed;
        int h = 99019633;
        int g = Integer.reverseBytes(state) ^ 0x5E6EB71;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) return out;
        String pfx = prefix == null ? "" : prefix;
        // Registers carry across entries in the iteration order of items, so reordering the input
        // can change every suffix after the first difference.
        for (Map.Entry<String, String> e : items.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = h >>> (g & 0x1F);
            int u;
            if (((h | t) ^ h & 0x35D) >= state) {
                u = h - (Integer.reverseBytes(seed) ^ state) - (Integer.highestOneBit(hash) ^ t);
            } else {
                // Parses as h ^ ((h << (t & 0x1F)) - state * state), because subtraction binds
                // tighter than ^.
                u = h ^ (h << (t & 0x1F)) - state * state;
            }
            for (int r = 3; r > 0; r--) {
                if (t - u >= 16) {
                    t = u - t;
                } else {
                    t ^= Integer.rotateLeft(state, r & 0x1F) + ((state | r) ^ state & 0xA);
                }
            }
            g = t + Integer.rotateLeft(u, seed & 0x1F);
            h = u ^ state + state + (Integer.reverseBytes(u) ^ state);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(h, 7) ^ state ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(length, 32) bytes, or an empty array for null, from registers that are advanced in
     * a fixed sequence at every position. The key is XORed into seed first.
     */
    public byte[] scrambleBytesReversed(byte[] input, int key) {
        int k = key ^ seed;
        int h = 99019038;
        int g = Integer.reverse(k) ^ 0x5E6E91E;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = input[i];
            // (g | g) is g, so this is g ^ (g & 0x1CF), which clears the bits of 0x1CF in g. For g
            // = 0x1FF it leaves 0x030.
            g ^= (g | g) ^ g & 0x1CF;
            for (int r = 0; r < 3; r++) {
                h -= g - seed + (g + seed) * 635;
                g = h + h;
            }
            h -= (h | g) ^ h & 0x5C ^ Integer.rotateLeft(k, k & 0x1F);
            k += Integer.rotateLeft(h, h & 0x1F) ^ (seed ^ h);
            out[i] = (byte) (Integer.rotateLeft(h, 5) + g ^ k);
        }
        return out;
    }

    /**
     * Follows the same renaming rules as prefixKeys: iteration order is kept, keys become tag +
     * key + an unsigned hex suffix, null items gives an empty map, a null tag acts as empty, null
     * keys or values become "null", and colliding keys keep the later value. Only the register
     * schedule behind the suffix differs.
     */
    public Map<String, String> tagKeys(Map<String, String> items, String tag) {
        int state = seed;
        int h = 99019323;
        int g = Integer.bitCount(state) ^ 0x5E6EA3B;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) return out;
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : items.entrySet()) {
            String key = String.valueOf(e.getKey());
            g -= Integer.rotateLeft(state, g & 0x1F) + ((h | state) ^ h & 0x388);
            int t = state - (state ^ state);
            int u = h - Integer.rotateRight(t, h & 0x1F);
            Integer.rotateLeft(g, seed & 0x1F);
            for (int r = 0; r < 3; r++) {
                // With t = 0 both lowestOneBit(t) and seed * t are zero, so all three passes leave
                // u unchanged.
                u = (u ^ Integer.lowestOneBit(t)) - seed * t;
            }
            h = u - Integer.rotateLeft(u, g & 0x1F);
            state = t - ((Integer.bitCount(t) ^ g) - t * t);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) - g ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int, with seedOverride XORed into seed so callers can
     * vary the key per call. Null and empty input skip the loop and return a value from the
     * starting registers alone, which still depends on seedOverride.
     */
    public int foldString(String input, int seedOverride) {
        int k = seedOverride ^ seed;
        int h = 99019253;
        int g = Integer.reverseBytes(k) ^ 0x5E6E9F5;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int t = g ^ h >>> (ch & 0x1F);
            h = (k + t) * 973;
            k = (h | t) ^ h & 0x3AE;
            parts[0] = Integer.rotateRight(k, h & 0x1F);
            parts[1] = (k + h) * 57;
            // reverseBytes moves the char's bits into the top byte, so 'A' (0x41) becomes
            // 0x41000000 before the XOR with h.
            parts[2] = Integer.reverseBytes(ch) ^ h;
            for (int r = 0; r < 3; r++) {
                int p = parts[r];
                t ^= (p | t) ^ t & 0x3B8 ^ (k + p) * 857;
            }
            int u = t + ((seed + h) * 417 ^ h >> (seed & 0x1F));
            g = u + u;
        }
        return Integer.rotateLeft(h, 6) ^ k ^ g;
    }

    /**
     * Mixes one int with seed through a fixed sequence of shifts, products and rotations, with no
     * data-dependent branch.
     */
    public int mixOne(int x) {
        int k = x ^ seed;
        int g = Integer.bitCount(k) ^ 0x5E6E887;
        // Expands to k ^ ((k - seed) ^ (k ^ g)). The two k terms cancel, leaving (k - seed) ^ g.
        int t = k ^ (k - seed ^ (k ^ g));
        int u = t << (g & 0x1F);
        int v = Integer.highestOneBit(99018887) ^ u ^ (t ^ t);
        for (int r = 0; r < 2; r++) {
            t += t >> (t & 0x1F);
            // u -= u * seed equals u * (1 - seed) in wrapping arithmetic, so two rounds multiply u
            // by (1 - seed) squared. With seed = 1, u becomes 0.
            u -= u * seed;
        }
        int w = t + (t << (seed & 0x1F));
        return w ^ Integer.rotateLeft(v, 22) + (u ^ ((w | v) ^ w & 0x1FC));
    }

    /**
     * a and b meet in k = b ^ a ^ seed, but a also enters alone in the final steps, so unlike
     * mixInts the order of the arguments matters.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 99019512;
        int g = Integer.bitCount(k) ^ 0x5E6EAF8;
        for (int r = 0; r < 3; r++) {
            g ^= (k >>> (g & 0x1F)) + Integer.rotateRight(k, k & 0x1F);
            h = (k + h) * 579 - h * g;
        }
        int t = h - seed - (g + a) * 427 ^ g;
        return Integer.rotateLeft(a ^ t ^ h, 28) - t ^ h * h;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from "0" to
     * "1f", taken from registers that evolve per word. A null word counts as "" with hash 0.
     * Because the suffix varies with position, copies of one word may count under different keys.
     * Different words can also merge: "a" with suffix "1f" and "a1" with suffix "f" both give
     * "a1f". The map keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int h = 99019390;
        int g = Integer.bitCount(state) ^ 0x5E6EA7E;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = g + (state + h) * 889;
            int u = state - (Integer.lowestOneBit(hash) ^ t);
            state = u ^ (t + hash) * 271 + (u + h);
            int doubled = h + h;
            int w = t - (state + hash ^ doubled);
            switch ((w ^ h) & 3) {
                case 0:
                    state += seed * state;
                    break;
                case 1:
                    w -= state + w - (h >>> (state & 0x1F));
                    break;
                case 2:
                    state *= state;
                    state += w - h;
                    break;
                case 3:
                    state = state - w ^ doubled;
                    break;
                default:
                    h = (state ^ hash) + (h << (h & 0x1F));
                    break;
            }
            g = w ^ Integer.rotateLeft(state, w & 0x1F);
            if (h - seed != hash) {
                int z = state + ((state ^ hash) - (state + state));
                state = z - ((Integer.bitCount(hash) ^ g) + (seed + z) * 977);
            } else {
                g ^= (Integer.reverse(seed) ^ g) - ((g | state) ^ g & 0x384);
            }
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) ^ state ^ g) & 0x1F);
            Integer prev = out.get(key);
            // The first sighting stores 1, and later sightings add to the stored count.
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 values whose derived value equals target, or -1
     * when none match or values is null or empty. Each value enters only as a rotation amount
     * (values[i] & 0x1F), so values such as 3 and 35 act alike.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int h = 99019531;
        int g = Integer.reverseBytes(k) ^ 0x5E6EB0B;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < limit; i++) {
            int t = h & 0x33C ^ (h | k) ^ Integer.rotateRight(h, values[i] & 0x1F);
            for (int r = 0; r < 3; r++) {
                k ^= g * k + (g >> (seed & 0x1F));
            }
            h = t + (t * t ^ g - k);
            // k ^ (reverse(h) ^ k) cancels k, so this sets k to reverse(h).
            k ^= Integer.reverse(h) ^ k;
            if ((Integer.rotateLeft(h, 10) ^ k ^ g) == target) last = i;
        }
        return last;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, else -1.
     * Each value reaches the registers only through g, and only on passes where the rotated k
     * exceeds h.
     */
    public int lastIndexOfSeeded(int[] values, int target) {
        int k = seed ^ target;
        int h = 99018981;
        int g = Integer.reverse(k) ^ 0x5E6E8E5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(k, h & 0x1F) > h) {
                    g += g * v - (Integer.reverse(v) ^ k);
                } else {
                    h *= g;
                }
            }
            for (int r = 1; r >= 0; r--) {
                // h -= h + h leaves -h, so two passes return h to its value before the loop. g
                // ends as h * 319 from the r = 0 pass.
                h -= h + h;
                g = (h + r) * 319;
            }
            int t = h | h;
            k = (h & 0xBE ^ t) - (t ^ h & 0x2F7);
            // k ^ k and g ^ g are zero, so this is g - ((h >>> (h & 0x1F)) - (h - seed)).
            g = g - ((k ^ k) - (g ^ g)) - ((h >>> (h & 0x1F)) - (h - seed));
            if ((Integer.rotateLeft(h, 12) + g ^ k) == target) last = i;
        }
        return last;
    }

    /**
     * Returns the last index among the first 32 values where the registers, after taking in each
     * value, rotate and XOR to target. Returns -1 when none match or values is null or empty.
     */
    public int lastMatchIndexBranched(int[] values, int target) {
        int k = seed ^ target;
        int h = 99019306;
        int g = Integer.reverse(k) ^ 0x5E6EA2A;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h ^ g >>> (g & 0x1F);
            g += g - k - seed * k;
            k += Integer.rotateLeft(g, v & 0x1F);
            h = t - (k * g ^ k + v);
            int branch = (h + h) * 559 & 3;
            if (branch == 0) {
                h -= k >>> (seed & 0x1F) ^ (g ^ g);
            } else if (branch == 1) {
                k -= v ^ g;
            } else {
                g ^= Integer.lowestOneBit(g);
            }
            if ((Integer.rotateLeft(h, 8) - g ^ k) == target) last = i;
        }
        return last;
    }

    /**
     * Maps the first 64 characters one-for-one to printable characters between ' ' (32) and '_'
     * (95), so the output length is min(length, 64). Null gives an empty string.
     */
    public String hashString(String input) {
        int state = seed;
        int h = 99019236;
        int g = Integer.reverse(state) ^ 0x5E6E9E4;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int branch = g * state & 3;
            if (branch == 0) {
                h ^= Integer.rotateRight(h, h & 0x1F) - state * h;
            } else if (branch == 1) {
                g -= (Integer.reverse(ch) ^ h) + (h + ch) * 159;
            } else {
                h -= (seed ^ g) - (g >>> (state & 0x1F));
            }
            state ^= g + g;
            int t = h * seed;
            int shift = ch & 0x1F;
            g += (state << shift) + (t >> shift);
            h = t + (t >> (state & 0x1F) ^ (t + state) * 137);
            for (int r = 0; r < 2; r++) {
                // (seed ^ g) == g holds only when seed is 0. With seed 0 both passes multiply
                // state by g, and otherwise both rewrite g.
                if ((seed ^ g) == g) {
                    state *= g;
                } else {
                    g ^= (g + h) * 881 - h * h;
                }
            }
            // & 0x3F keeps 0 to 63, and adding 32 maps 0 to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 14) - g ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Collapses each of the first 32 longs to an int and mixes it into the registers. The result
     * packs one mixed int into the high word and h into the low word. Null or empty input returns
     * the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = 99018751;
        int g = Integer.reverseBytes(state) ^ 0x5E6E7FF;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XORs the high half into the low half, so 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            state = (h ^ folded) - ((h | folded) ^ h & 0xB6);
            int t = h - (g ^ h ^ state >>> (g & 0x1F));
            for (int r = 0; r < 3; r++) {
                if ((g ^ g) == state) {
                    state ^= seed * state;
                } else {
                    g ^= t * state;
                }
            }
            h = t ^ t;
            g = (g + ((h >> (folded & 0x1F)) - ((g | state) ^ g & 0x19F)) + h) * 817 ^ Integer.rotateRight(h, seed & 0x1F);
        }
        // Parses as ((long) X << 32) ^ (h & 0xFFFFFFFFL). The mask stops h's sign extension from
        // overwriting the high word, so h = -1 contributes 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs: zero or negative gives an empty list, 10 gives 10,
     * and 100 gives 64. seedValue also keys the registers, and the index i is mixed into each
     * step.
     */
    public List<Long> expandLongs(int seedValue) {
        int k = seed ^ seedValue;
        int g = Integer.reverseBytes(k) ^ 0x5E6E929;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < limit; i++) {
            int t = g - (k >> (seed & 0x1F) ^ g + i);
            k ^= (k << 9) - (0x5E6E929 ^ t);
            int u = t + (seed ^ k);
            Integer.rotateRight(u, 9);
            for (int r = 0; r < 4; r++) {
                k = u + 99019049;
            }
            int w = u - (k * u - Integer.rotateLeft(k, u & 0x1F));
            g = w ^ ((0x5E6E929 | k) ^ 0x101) + w;
            out.add((long) (Integer.rotateLeft(99019049, 11) - g ^ k) << 32 ^ 99019049 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int mixSingle(int v) {
        int k = seed ^ v;
        int g = Integer.bitCount(k) ^ 0x5E6E847;
        for (int r = 0; r < 2; r++) {
            // Equivalent to k = k * (1 - g) + rotateLeft(99018823, seed & 0x1F) in wrapping
            // arithmetic.
            k -= k * g - Integer.rotateLeft(99018823, seed & 0x1F);
        }
        // Each pass subtracts using the previous g before replacing it, so the loop ends with g =
        // rotateLeft(99018823, 1).
        for (int r = 4; r > 0; r--) {
            k -= g ^ Integer.reverse(99018823);
            g = Integer.rotateLeft(99018823, r & 0x1F);
        }
        int t = 99018823 + k;
        int u = g + (k - v ^ t) ^ k * v;
        int w = Integer.rotateLeft(u, u & 0x1F) ^ t;
        return Integer.rotateLeft(99018823, 9) + w ^ k + v * w;
    }

    /**
     * Hashes the first 64 characters to one int under the per-call key seedOverride ^ seed. Null
     * and empty input return a value built from the starting registers.
     */
    public int hashStringSeeded(String input, int seedOverride) {
        int k = seedOverride ^ seed;
        int h = 99019331;
        int g = Integer.reverseBytes(k) ^ 0x5E6EA43;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t;
            if (seed + h <= g) {
                t = k ^ (Integer.bitCount(ch) ^ k) + (h + g) * 381;
                h ^= t - h ^ seed * t;
            } else {
                t = k ^ h >> (ch & 0x1F);
            }
            // t cancels, so this is seed - g * h, and the branch above affects u only through h.
            int u = t - (t - seed + g * h);
            for (int r = 0; r < 2; r++) {
                int w;
                if ((Integer.bitCount(g) ^ u) >= g) {
                    u ^= ch;
                    w = h - g;
                } else {
                    w = (h + g) * 361 ^ u << (g & 0x1F);
                }
                u ^= w;
            }
            k = u ^ g + g;
            g ^= (Integer.bitCount(k) ^ g) + (k ^ h);
        }
        return Integer.rotateLeft(h, 19) - g ^ k;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |g| + 1.
     * Only the low 32 bits of each double's pattern feed the registers, so 1.0 and 2.0, whose low
     * words are both 0, are scaled by the same factor and divisor. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 99019090;
        int g = Integer.reverse(state) ^ 0x5E6E952;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 2; r > 0; r--) {
                if (state * r < 14) {
                    state -= g * g - (h + bits) * 361;
                } else {
                    state += state * h ^ ((h | h) ^ h & 0x127);
                }
            }
            int t = h - ((Integer.highestOneBit(bits) ^ h) + (g - seed));
            state -= t - t;
            h = t ^ g - t ^ state * g;
            // Casting g to double before abs keeps Integer.MIN_VALUE from staying negative, so the
            // divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 13) - g ^ state) & 0x7F) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks that join back to
     * the prefix. A chunk closes after any character whose mix has bit 1 clear.
     */
    public String[] splitEvenChunks(String input) {
        int h = 99018732;
        int g = Integer.reverse(seed) ^ 0x5E6E7EC;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = h >> (h & 0x1F);
            int u;
            if (h * t == g) {
                h = h + seed + (h ^ Integer.reverse(seed));
                u = Integer.reverseBytes(g) ^ g;
            } else {
                u = t ^ (seed + g) * 329;
            }
            // u cancels, so w equals seed for every character.
            int w = u - (u - seed);
            sb.append(ch);
            if (((w ^ Integer.rotateLeft(h, 20) + g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks that close when bit
     * 2 of the mix is clear. Null or empty input gives an empty array.
     */
    public String[] splitAtMarks(String text) {
        int state = seed;
        int g = 0x5E6E998 ^ Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int shift = g & 0x1F;
            int t = state + (state + state ^ state >>> shift);
            int u = Integer.lowestOneBit(seed) ^ g;
            int w = t ^ t * u - u * ch;
            int either = u | w;
            // Two bits select the update, and values 2 and 3 share the last branch.
            int branch = (u & 0x395 ^ either) & 3;
            if (branch == 0) {
                w += Integer.rotateLeft(w, shift) ^ (either ^ w & 0x2FD);
            } else if (branch == 1) {
                g -= w * u - (seed ^ u);
            } else {
                u -= (Integer.highestOneBit(ch) ^ u) + Integer.rotateLeft(u, w & 0x1F);
            }
            int z = w ^ w - u + Integer.rotateLeft(w, ch & 0x1F);
            state = z ^ (Integer.rotateRight(u, u & 0x1F) ^ (g + z) * 681);
            cur.append(ch);
            if (((Integer.rotateLeft(u, 3) - g ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Combines two ints through four derived slots and a four-way branch. a also appears outside
     * the XOR with b, so swapping the arguments can change the result.
     */
    public int mixIntsAlt(int a, int b) {
        int[] parts = new int[4];
        int k = b ^ a ^ seed;
        int g = Integer.reverseBytes(k) ^ 0x5E6E89F;
        int t = Integer.rotateRight(k, 99018911 - ((Integer.reverseBytes(k) ^ 0x5E6E89F) + (0x5E6E89F ^ k)) & 0x1F)
                + (g - seed);
        int u = g ^ t - g;
        int w = u + ((k ^ a) + (t << (u & 0x1F)));
        parts[0] = k * a;
        parts[1] = Integer.highestOneBit(w) ^ t;
        parts[2] = Integer.bitCount(w) ^ w;
        parts[3] = k - k;
        // Slot 3 holds k - k, which is zero, so that pass subtracts w unrotated.
        for (int r = 0; r < 4; r++) {
            k -= Integer.rotateRight(w, parts[r] & 0x1F);
        }
        int branch = Integer.rotateRight(w, a & 0x1F) & 3;
        if (branch == 0) {
            w ^= Integer.highestOneBit(a) ^ k;
        } else if (branch == 1) {
            t ^= (seed | k) ^ k & 0x2DC;
        } else if (branch == 2) {
            w ^= k ^ t;
        } else {
            w -= t >> (k & 0x1F);
        }
        return Integer.rotateLeft(t, 27) + w ^ k;
    }

    /**
     * Mixes one int with seed in straight-line steps, and x also sets the left shift applied to k.
     */
    public int mixRotate(int x) {
        int k = seed ^ x;
        int h = 99019354;
        int g = Integer.bitCount(k) ^ 0x5E6EA5A;
        int t = (k << (x & 0x1F) ^ k >>> (seed & 0x1F)) + (seed + g) * 13;
        // t and g stay fixed, so the two passes leave h = 99019354 - 2 * (t + g).
        for (int r = 0; r < 2; r++) {
            h -= t + g;
        }
        return t ^ Integer.rotateLeft(h + (Integer.highestOneBit(seed) ^ t) - (g + g) * 863, 13) + g;
    }

    /**
     * Runs three rounds that update k and g together, then a final rotation.
     */
    public int mixRound(int x) {
        int k = seed ^ x;
        int g = Integer.reverseBytes(k) ^ 0x5E6EB35;
        for (int r = 0; r < 3; r++) {
            k -= (k ^ g) - ((g | x) ^ g & 0x3D9);
            g += (k + g) * 675;
        }
        int t = g + (g ^ 0x5E6EB35);
        int u;
        if ((t ^ t) == 30) {
            u = k ^ ((0x5E6EB35 | x) ^ 0x205);
            t += Integer.reverseBytes(x) ^ u;
        } else {
            u = Integer.rotateLeft(t, seed & 0x1F);
        }
        return Integer.rotateLeft(99019573 - (t ^ 0x5E6EB35) - (u >> (t & 0x1F)), 9) + t ^ u;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, runs Euclid's algorithm on
     * them, and XORs the GCD with a final int mix.
     */
    public long gcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int g = Integer.reverse(k) ^ 0x5E6EA2D;
        int t = k + (Integer.highestOneBit(k) ^ g);
        int u = g ^ g * a + (Integer.reverseBytes(seed) ^ t);
        int w = 0x5E6EA2D ^ ((t | a) ^ t & 0x1EB) + (t + 99019309) * 105;
        int z = w - (Integer.rotateLeft(w, a & 0x1F) - (Integer.bitCount(t + ((u << (w & 0x1F)) + (w ^ w))) ^ w));
        int rounds = 2;
        int shifted;
        do {
            Integer.bitCount(a);
            shifted = z >>> (u & 0x1F);
        } while (--rounds > 0);
        // Computed in long, so |Integer.MIN_VALUE| is 2147483648 rather than staying negative. The
        // + 1 keeps both operands at least 1.
        long x = Math.abs((long) a) + (shifted & 0xFF) + 1L;
        long y = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclidean GCD of the two derived values
        while (true) {
            // With x = 12 and y = 8, the pairs go (8, 4) and then (4, 0), and prev = 4 is the GCD.
            // y shrinks each pass because prev % x is below x, so the loop ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened with sign extension, so a negative mix flips all 32 high
                // bits of the result.
                return prev ^ (Integer.rotateLeft(z, 31) ^ shifted ^ u);
            }
            y = prev % x;
        }
    }

    /**
     * Has the same GCD-and-mix shape as gcdHash, with a different register schedule for the byte
     * offsets and the final term.
     */
    public long gcdHashAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int h = 99018904;
        int g = Integer.bitCount(k) ^ 0x5E6E898;
        int t = k - (k ^ a);
        int u;
        if ((seed + g) * 811 == g) {
            h = 0x5E6E898 ^ (Integer.highestOneBit(t) ^ g);
            u = t + (g - a ^ (g + t) * 457);
        } else {
            u = t ^ 99018904 * a;
        }
        int w = g + seed + (g ^ h);
        int v = h - (Integer.bitCount(seed) ^ u);
        int z = v - (Integer.reverse(a) ^ v ^ (seed + u) * 505);
        int q = w - (Integer.rotateRight(w, w & 0x1F) + (seed ^ w));
        for (int r = 0; r < 4; r++) {
            // lowestOneBit(u) ^ u is u with its lowest set bit cleared, and that value is compared
            // signed with 13.
            if ((Integer.lowestOneBit(u) ^ u) < 13) {
                u ^= u + z - (u - seed);
            } else {
                u -= (Integer.bitCount(r) ^ q) - (z - z);
            }
        }
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclidean GCD of the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(z, 15) + q);
            }
            y = prev % x;
        }
    }

    /**
     * b and a meet only inside g's reverseBytes, while a also feeds t and the rotation amounts, so
     * argument order matters.
     */
    public int combineInts(int a, int b) {
        int g = Integer.reverseBytes(b ^ a ^ seed) ^ 0x5E6E85B;
        int t = 0x5E6E85B ^ a;
        int u = g ^ (Integer.reverseBytes(g) ^ g);
        int w = t - ((t + a) * 781 - (u + 99018843) * 635);
        for (int r = 0; r < 3; r++) {
            w -= (0x5E6E85B | u) ^ 2;
        }
        for (int r = 0; r < 3; r++) {
            // The test compares only constants with r, so each r takes the same branch for every
            // input.
            if ((Integer.highestOneBit(99018843) ^ 0x5E6E85B) < r) {
                w = Integer.rotateRight(99018843, a & 0x1F);
            } else {
                u ^= w * r + Integer.rotateLeft(w, seed & 0x1F);
            }
        }
        int z = 99018843 + (seed + u);
        return Integer.rotateRight(z, a & 0x1F) + (w >> (u & 0x1F)) ^ Integer.rotateLeft(z, 10) ^ u;
    }

    /**
     * Like foldLongs, collapses the first 32 longs and packs a mixed high word with h, but uses a
     * three-way branch per value and two closing rounds.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int h = 99019075;
        int g = Integer.reverseBytes(state) ^ 0x5E6E943;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int branch = ((h | state) ^ h & 0x247) & 3;
            if (branch == 0) {
                state -= seed + h;
            } else if (branch == 1) {
                h = Integer.bitCount(g) ^ g;
            } else {
                g ^= Integer.rotateLeft(h, folded & 0x1F) ^ state + folded;
            }
            int t = h - (g - state);
            h = Integer.rotateLeft(state, h & 0x1F) ^ t;
            // (h | h) is h, so this adds h with the bits of 0x2A7 cleared.
            state += (h | h) ^ h & 0x2A7;
            g = h + h;
            for (int r = 0; r < 2; r++) {
                g -= seed + state;
                state += (g + r) * 845 + (h << (state & 0x1F));
            }
        }
        return (long) (Integer.rotateLeft(h, 31) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters over seven counters. Each character adds 1 to 4 to one
     * counter, so the counts sum to between n and 4n for n characters.
     */
    public int[] bucketCountsSeven(String input) {
        int h = 99018697;
        int g = Integer.reverse(seed) ^ 0x5E6E7C9;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = (seed + h) * 933;
            int u = h * h;
            for (int r = 2; r >= 0; r--) {
                // g and t are fixed inside this loop, so all three passes take the same branch.
                if ((g + t) * 735 >= g) {
                    u ^= (g + g) * 995;
                } else {
                    u += (Integer.bitCount(r) ^ u) + (t ^ r);
                }
            }
            int shift = t & 0x1F;
            g ^= Integer.rotateLeft(u, shift) + t * ch;
            if (Integer.rotateLeft(g, seed & 0x1F) == t) {
                int w = (seed + g) * 45;
                u = u + (Integer.rotateRight(g, shift) ^ w) ^ g - t;
            } else {
                g += Integer.rotateLeft(u, seed & 0x1F) + (u - ch);
            }
            h = u + (t - t + (ch + t) * 523);
            int z = t + ((h ^ h) - ((h | t) ^ h & 0xF9));
            // Clearing the sign bit keeps the index in 0 to 6, because Java's % gives a negative
            // remainder for a negative dividend.
            buckets[((Integer.rotateLeft(h, 3) + g ^ z) & 0x7FFFFFFF) % 7] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and maps each to a character from 32 to 95.
     * The first output character therefore comes from the prefix's last character.
     */
    public String hashChars(String input) {
        int state = seed;
        int h = 99019002;
        int g = Integer.reverseBytes(state) ^ 0x5E6E8FA;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            g -= h - state ^ Integer.rotateLeft(h, g & 0x1F);
            int t = state + (state << (ch & 0x1F)) - (h + seed - (g - seed));
            switch ((Integer.reverse(g) ^ t) & 3) {
                case 0:
                    g += (g | ch) ^ g & 0x39A;
                    break;
                case 1:
                    h += h - seed ^ ((g | ch) ^ g & 0x386);
                    break;
                case 2:
                    t = (h ^ h) - (Integer.reverseBytes(seed) ^ g);
                    break;
                default:
                    g ^= t + h + (Integer.reverseBytes(g) ^ t);
                    break;
            }
            state = t + ch ^ ((seed | t) ^ t & 0x117);
            sb.append((char) (((Integer.rotateLeft(h, 18) ^ state ^ g) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on |a| + (u & 0xFF) + 1 and |b| + 83, then XORs the GCD with a mix.
     * b enters the registers only through k.
     */
    public long gcdLongHash(int a, int b) {
        int k = a ^ b ^ seed;
        int g = Integer.reverse(k) ^ 0x5E6EA52;
        for (int r = 0; r < 3; r++) {
            // g is unchanged in this loop, so all three passes take the same branch.
            if (99019280 >= g) {
                k ^= g << (k & 0x1F);
            }
        }
        int t = k ^ 99019346 * a;
        int u = 0xBCDD4A4 ^ ((99019346 << (t & 0x1F)) - (t & 0x107 ^ (seed | t)) + 99019346) * 595;
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + 82 + 1L;
        // Euclidean GCD of the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(99019346, 16) - g);
            }
            y = prev % x;
        }
    }

    /**
     * Returns one mixed int per position for the first 32 positions, or an empty array for null.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int h = 99019585;
        int g = Integer.reverseBytes(state) ^ 0x5E6EB41;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            h += Integer.rotateLeft(g, h & 0x1F) - Integer.rotateLeft(h, state & 0x1F);
            state = (state * seed - g * g + ((h | h) ^ h & 0x391)) * h;
            Integer.reverse(v);
            Integer.rotateLeft(state, state & 0x1F);
            for (int r = 0; r < 4; r++) {
                // h ^ h is zero, so each pass subtracts h >> (h & 0x1F) from state.
                state -= (h >> (h & 0x1F)) - (h ^ h);
            }
            out[i] = Integer.rotateLeft(h, 17) ^ state ^ g;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over eleven counters. Each
     * character adds 1 to 4 to one counter.
     */
    public int[] bucketCountsEleven(String input) {
        int state = seed;
        int h = 99019448;
        int g = Integer.bitCount(state) ^ 0x5E6EAB8;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            int t = g - (((h | h) ^ h & 0x136) - (s.charAt(limit - 1 - i) ^ h));
            int u = t + state;
            int w = state - (u * 895 + u);
            h ^= (t + w) * 101 + (h >> (seed & 0x1F));
            state = w ^ (w >>> (h & 0x1F) ^ w - h);
            g = t & 0x18C ^ (t | seed);
            buckets[((Integer.rotateLeft(h, 8) ^ state ^ g) & 0x7FFFFFFF) % 11] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 64 characters into one int under seedOverride ^ seed. A switch picks which
     * register absorbs ch, then three passes rebuild g or k.
     */
    public int foldStringSeeded(String input, int seedOverride) {
        int k = seedOverride ^ seed;
        int h = 99018948;
        int g = Integer.bitCount(k) ^ 0x5E6E8C4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = h & 0x1F;
            int t = Integer.rotateLeft(k, shift) ^ Integer.rotateRight(k, shift);
            int u = t - (((k | seed) ^ k & 0x206) + (t + t));
            // Reads as (h - seed) & 3, because subtraction binds tighter than &.
            switch (h - seed & 3) {
                case 0:
                    u ^= u * ch;
                    break;
                case 1:
                    k -= k * ch;
                    break;
                case 2:
                    h = Integer.bitCount(k) ^ k;
                    break;
                case 3:
                    u += u * seed + ((seed | k) ^ k & 0xEE);
                    break;
                default:
                    u = Integer.rotateRight(u, shift);
                    break;
            }
            g = u ^ ((u | h) ^ u & 0x2ED) - (seed + h);
            for (int r = 3; r > 0; r--) {
                if ((k + k) * 551 != g) {
                    g = (k | ch) ^ k & 0x3D0;
                } else {
                    k = (g + r) * 211 - (g + h) * 917;
                }
            }
        }
        return Integer.rotateLeft(h, 24) ^ k ^ g;
    }

    /**
     * Emits min(length, 32) bytes under key ^ seed. Each byte steers a signed branch and sets the
     * shift used to rebuild g.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ seed;
        int h = 99018692;
        int g = Integer.reverse(k) ^ 0x5E6E7C4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = input[i];
            int t = g * k + (g & 0x33E ^ (g | seed)) + ((k | seed) ^ k & 0x2D4);
            // value is a signed byte, so -128 widens to 0xFFFFFF80, whose lowest set bit is 128.
            if ((Integer.lowestOneBit(value) ^ h) >= 10) {
                h = h + t * value - (t - value + (Integer.highestOneBit(value) ^ k));
            } else {
                // h ^ h cancels, so this is k -= t * k.
                k -= h ^ h ^ t * k;
            }
            int shift = value & 0x1F;
            int u = h >>> shift;
            g = Integer.rotateLeft(h, shift) ^ u;
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(seed) ^ k) <= h) {
                    h += k * h ^ (g ^ value);
                } else {
                    g = (g ^ k) + (g - k);
                }
            }
            h += g - g;
            out[i] = (byte) (Integer.rotateLeft(h, 4) ^ k ^ g);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, like splitChunks, and returns the chunks
     * as a List. A chunk closes when the mix's two low bits are both zero.
     */
    public List<String> splitReversedList(String input) {
        int state = seed;
        int h = 99019060;
        int g = Integer.reverse(state) ^ 0x5E6E934;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            state ^= (g | g) ^ g & 0x255 ^ (Integer.reverse(h) ^ g);
            for (int r = 0; r < 4; r++) {
                g ^= (h + ch) * 389;
                state -= Integer.reverse(seed) ^ h;
            }
            int t = state + g;
            int u;
            if (g + t < t) {
                state += t ^ g;
                u = state * g;
            } else {
                u = g ^ state;
            }
            g += u;
            h = t - Integer.rotateRight(g, seed & 0x1F);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 30) ^ state ^ g) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int with seed in straight-line steps without a loop.
     */
    public int mixReversed(int x) {
        int k = x ^ seed;
        int g = Integer.reverse(k) ^ 0x5E6E9B3;
        int t = 0x5E6E9B3 ^ k + 99019187 ^ (Integer.rotateRight(g, k & 0x1F) ^ (k + g) * 225);
        int u = g - (g >> (t & 0x1F));
        int w = k ^ Integer.rotateRight(k, u & 0x1F);
        // Rotating right by w & 0x1F and then left by 31 is a net right rotation by (w & 0x1F) +
        // 1, which is 3 bits when w & 0x1F is 2.
        return w ^ Integer.rotateLeft(Integer.rotateRight(t, w & 0x1F), 31) ^ u;
    }

    /**
     * Passes x through IntMixer.mix before mixing with seed, so the result also depends on
     * IntMixer's output.
     */
    public int mixPrehashed(int x) {
        int k = new IntMixer().mix(x) ^ seed;
        int h = 99019063;
        int g = Integer.reverse(k) ^ 0x5E6E937;
        for (int r = 0; r < 2; r++) {
            g += k;
        }
        if (Integer.rotateLeft(g, 23) > k) {
            k += Integer.rotateLeft(k, seed & 0x1F);
        } else {
            h = 99019063 + k;
        }
        int t = g + (Integer.rotateLeft(g, h & 0x1F) - h * g) ^ k * k;
        return k * t ^ Integer.rotateLeft(h, 25) + t;
    }

    /**
     * Computes one mixed int per position for the first 32 values, then sorts them in place
     * ascending or descending. The result therefore no longer lines up with input positions.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = seed;
        int h = 99018793;
        int g = Integer.reverseBytes(state) ^ 0x5E6E829;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            state = state + (Integer.reverseBytes(h) ^ h) + (h + h)
                    + (Integer.bitCount(seed) ^ g ^ ((seed | g) ^ g & 0x7E));
            g += v * h;
            for (int r = 0; r < 3; r++) {
                // In the else branch h becomes t * 427 - t * 345, which is t * 82.
                if ((Integer.reverse(g) ^ state) == 31) {
                    state = Integer.reverseBytes(h) ^ h;
                } else {
                    int t = h + g;
                    h = t * 427 - t * 345;
                }
            }
            h -= seed * g + (state - g);
            out[i] = Integer.rotateLeft(h, 16) + g ^ state;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            // Shifts larger elements right (or smaller ones, when descending) until cur's slot is
            // found, and strict comparisons keep equal values in order. For [5, 3, 4] ascending, 3
            // moves ahead of 5 and then 4 lands between them.
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 14, in the order each bucket is first
     * hit. Each entry stored is v ^ g, not the original value.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        int h = 99018803;
        int g = Integer.reverse(state) ^ 0x5E6E833;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h ^ ((g | v) ^ g & 0xBC);
            switch ((t + t) * 29 & 3) {
                case 0:
                    g ^= (g ^ g) + ((g | t) ^ g & 0xE);
                    break;
                case 1:
                    g -= Integer.bitCount(state) ^ g;
                    break;
                case 2:
                    t += t >>> (t & 0x1F);
                    break;
                default:
                    t ^= seed + g ^ (Integer.lowestOneBit(state) ^ g);
                    break;
            }
            h = t ^ ((state | state) ^ state & 0x2D2);
            int u = g - (h * state + (state ^ h));
            g = u + ((u >> (h & 0x1F)) - (state - u));
            int bucket = ((Integer.rotateLeft(h, 24) - g ^ state) & 0x7FFFFFFF) % 15;
            // Lists are created lazily, so every key present has at least one entry.
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ g);
        }
        return out;
    }

    /**
     * Follows the same counting rules as countStrings: first 32 words, trimmed word plus a "0" to
     * "1f" suffix, null as "", and counts merging on equal keys. Only the register schedule behind
     * the suffix differs.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int state = seed;
        int h = 99019318;
        int g = Integer.reverseBytes(state) ^ 0x5E6EA36;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = state ^ ((h | g) ^ h & 0x2B3);
            int u = g - (Integer.reverseBytes(hash) ^ h);
            if (t * u == 24) {
                u ^= u >>> (hash & 0x1F) ^ u << (u & 0x1F);
            } else {
                h ^= h - (h << (h & 0x1F));
            }
            g = u ^ (seed + h) * 125;
            for (int r = 0; r < 2; r++) {
                g -= Integer.lowestOneBit(h) ^ t;
            }
            h += t >> (g & 0x1F) ^ Integer.rotateRight(h, t & 0x1F);
            state = t - g * h;
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) ^ state ^ g) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    /**
     * out[i] is the sum of the first i + 1 per-element 64-bit mixes, wrapping on long overflow.
     * With mixes m0 and m1 the output is [m0, m0 + m1].
     */
    public long[] runningSums(int[] values) {
        int h = 99018937;
        int g = Integer.bitCount(seed) ^ 0x5E6E8B9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h ^ v;
            int u = h - t;
            // u = h - (h ^ v), so the branch depends on v's low bits.
            int branch = u & 3;
            if (branch == 0) {
                g ^= h - seed ^ g - h;
            } else if (branch == 1) {
                t ^= Integer.rotateLeft(t, seed & 0x1F);
            } else {
                g = (h + h) * 71 ^ u;
            }
            h -= (Integer.reverseBytes(h) ^ g) + h * h;
            g -= t ^ g;
            if (t << (h & 0x1F) != 9) {
                g = g - (h + g ^ Integer.rotateRight(t, v & 0x1F))
                        - (((t | v) ^ t & 0x1AB) - ((v | h) ^ h & 0xC8));
            } else {
                t ^= Integer.highestOneBit(g);
            }
            sum += (long) (Integer.rotateLeft(h, 3) ^ t ^ g) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Combines two ints in straight-line steps ending in a ternary, and a also enters alone, so
     * argument order matters.
     */
    public int mixPairAlt(int a, int b) {
        int k = b ^ a ^ seed;
        int g = Integer.reverse(k) ^ 0x5E6E9BF;
        int t = k + (Integer.bitCount(99019199) ^ 0x5E6E9BF);
        int u = t - (t - t - ((t | a) ^ t & 0x4F));
        Integer.lowestOneBit(g);
        for (int r = 0; r < 2; r++) {
            g ^= 99019199 - g;
        }
        int w = u ^ Integer.reverse(seed) ^ (99019199 + u) * 611;
        int z = 0x5E6E9BF ^ ((seed + 99019199) * 579 ^ g - seed);
        int shift = w & 0x1F;
        int q = g - Integer.rotateRight(g, shift);
        // w ^ w is zero, so the first arm runs when q is 0, meaning g equals rotateRight(g,
        // shift). That holds when shift is 0, as for w = 32.
        return ((w ^ w) == q ? ((z | w) ^ z & 0xF | q) ^ q & 0x34B ^ z + q
                : (Integer.lowestOneBit(a) ^ q) + Integer.rotateRight(w, shift) + w) ^ Integer.rotateLeft(z, 6) ^ q;
    }

    /**
     * Scales each of the first 32 values by 1 to 128 and divides by |u| + 1. Only the low 32 bits
     * of each double feed the registers.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int h = 99018810;
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h = h ^ ((h + h) * 585 ^ state ^ h * bits) ^ state * state;
            int t = h - seed - Integer.rotateLeft(h, h & 0x1F);
            int u;
            if ((Integer.lowestOneBit(seed) ^ state) >= t) {
                u = t ^ state << (t & 0x1F);
                state += u - bits;
            } else {
                u = t ^ h;
            }
            // abs works on the double, so u = Integer.MIN_VALUE gives a divisor of 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(h, 3) + u ^ state) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Each character enters only as the shift ch & 0x1F, so 'A' (65) and 'a' (97), both giving 1,
     * affect the registers identically. Output characters fall between 32 and 95.
     */
    public String hashStringAlt(String input) {
        int state = seed;
        int h = 99019224;
        int g = Integer.bitCount(state) ^ 0x5E6E9D8;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int shift = s.charAt(i) & 0x1F;
            state ^= (g << shift) - (Integer.lowestOneBit(h) ^ state);
            int t = (seed | state) ^ state & 0x243 ^ Integer.rotateRight(h, shift);
            g = Integer.highestOneBit(seed) ^ state;
            h = t - seed;
            // Four squarings raise state to the 16th power modulo 2^32.
            for (int r = 0; r < 4; r++) {
                state *= state;
            }
            sb.append((char) (((Integer.rotateLeft(h, 3) ^ state ^ g) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Collapses the first 32 longs like foldLongs, but with a parts array and a shift-based
     * branch.
     */
    public long foldLongsMixed(long[] values) {
        int state = seed;
        int h = 99018911;
        int g = Integer.reverse(state) ^ 0x5E6E89F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int[] parts = new int[3];
            // parts[0] and parts[2] are zero, so the loop adds g, then rotateRight(state, shift) ^
            // g, then g to h.
            parts[0] = g ^ g;
            int shift = g & 0x1F;
            parts[1] = Integer.rotateRight(state, shift);
            parts[2] = g - g;
            for (int r = 0; r < 3; r++) {
                h += parts[r] ^ g;
            }
            int t = h ^ g >> shift;
            int u = g ^ (g + state) * 265 - (g >>> (t & 0x1F));
            int w = ((state | u) ^ u & 0x7A) + (Integer.reverse(u) ^ u);
            int wShift = w & 0x1F;
            if (u << wShift <= t) {
                u >>= u & 0x1F;
                h = w >> (seed & 0x1F) ^ (Integer.reverse(w) ^ w);
            } else {
                h = t - (Integer.rotateLeft(t, wShift) + (t - seed));
            }
            // w - w is zero, so state becomes folded + u, the only place each value enters.
            state = w - w + (folded + u);
            g = u + (state + state) * 987;
        }
        return (long) (Integer.rotateLeft(h, 31) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    public int mixPairCounted(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.bitCount(k);
        int h = 99019419;
        int g = (99019419 >> (a & 0x1F)) - (seed + 99019419);
        for (int r = 4; r > 0; r--) {
            int t = g + h;
            // Each miss XORs h with r, so four misses apply 4, 3, 2 and 1, a net XOR with 4.
            if (t * 215 == h) {
                k = h * g + t;
            } else {
                h ^= r;
            }
        }
        int u = g + ((Integer.lowestOneBit(k) ^ g) - (k >> (k & 0x1F)));
        return k + ((u ^ u) - (seed + h)) ^ Integer.rotateLeft(h, 29) + u;
    }

    /**
     * Follows the same counting rules as countStrings, with a four-round register update per word.
     */
    public Map<String, Integer> countStringsMixed(String[] words) {
        int state = seed;
        int h = 99019059;
        int g = Integer.reverse(state) ^ 0x5E6E933;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            g += seed * state - (g >>> (hash & 0x1F));
            int t = state + ((h | state) ^ h & 0x2AF);
            h -= Integer.highestOneBit(g) ^ t;
            state = t ^ ((t | g) ^ t & 0x167);
            for (int r = 0; r < 4; r++) {
                h -= h << (g & 0x1F) ^ state - g;
                g ^= (state + g) * 781;
            }
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) ^ state ^ g) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| + (w & 0xFF) + 1 and |b| + (u & 0xFF) + 1, then XORs the GCD
     * with a mix of w, u and p.
     */
    public long gcdHashMixed(int a, int b) {
        int k = a ^ b ^ seed;
        int g = Integer.reverseBytes(k) ^ 0x5E6E86B;
        int t = 0x5E6E86B ^ (seed ^ k ^ g + a);
        int shift = a & 0x1F;
        int u = Integer.rotateLeft(t, shift) - (Integer.highestOneBit(t) ^ k);
        int w = k + (k ^ k ^ ((k | g) ^ k & 0x62));
        int z = u + a;
        int q = (g >>> shift) + z ^ z;
        int p;
        if (w + u == a) {
            int rotated = Integer.rotateLeft(w, u & 0x1F);
            p = rotated - (rotated - w ^ (Integer.reverseBytes(a) ^ u));
        } else {
            p = q ^ z * 901;
        }
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclidean GCD of the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(u, 3) + p);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads the first 64 characters over thirteen counters, each character adding 1 to 4 to one
     * counter.
     */
    public int[] bucketCountsThirteen(String input) {
        int h = 99019173;
        int g = Integer.bitCount(seed) ^ 0x5E6E9A5;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = seed + g;
            int u = g - Integer.rotateLeft(g, ch & 0x1F);
            h -= Integer.reverseBytes(seed) ^ t;
            Integer.reverse(h);
            for (int r = 0; r < 3; r++) {
                h = (u + t) * 501 ^ Integer.rotateRight(u, seed & 0x1F);
            }
            g = u ^ (Integer.bitCount(ch) ^ t);
            buckets[((Integer.rotateLeft(h, 20) + g ^ t) & 0x7FFFFFFF) % 13] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks that close when the
     * mix's lowest bit is 0, and returns them as a List.
     */
    public List<String> splitList(String input) {
        int state = seed;
        int h = 99019369;
        int g = Integer.bitCount(state) ^ 0x5E6EA69;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            state = Integer.rotateRight(h, g & 0x1F) + ((state | h) ^ h & 0x24F);
            h -= (state + ch) * 131 ^ (Integer.highestOneBit(state) ^ state);
            g -= (h | g) ^ h & 0x373;
            if (((g | h) ^ g & 3) > g) {
                state = h << (ch & 0x1F);
            } else {
                h -= ((state | state) ^ state & 0x1C7) + (g - g);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) - g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 12 in first-hit order, storing v ^ g
     * rather than v.
     */
    public Map<Integer, List<Integer>> bucketValuesAlt(int[] values) {
        int state = seed;
        int h = 99019286;
        int g = Integer.bitCount(state) ^ 0x5E6EA16;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shift = state & 0x1F;
            h -= Integer.rotateRight(g, shift) - (state >> (v & 0x1F));
            g = h >> shift;
            int t = state - (((h | g) ^ h & 0x1CA) + ((state | state) ^ state & 0x3A1));
            if (t << (h & 0x1F) != h) {
                int u = h + (seed * t + g * g);
                h = u - ((t ^ u) - Integer.rotateLeft(t, u & 0x1F));
            } else {
                t += (Integer.reverseBytes(t) ^ t) + (g + t) * 173;
            }
            state = (t + h) * 713;
            int bucket = ((Integer.rotateLeft(h, 12) + g ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ g);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks that close when the
     * mix's lowest bit is 0.
     */
    public List<String> splitListAlt(String input) {
        int state = seed;
        int h = 99019470;
        int g = Integer.reverse(state) ^ 0x5E6EACE;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // state - (seed + state) is -seed, so every character starts from state = -seed
            // whatever came before.
            state -= seed + state;
            for (int r = 0; r < 3; r++) {
                int t = h + ((g | h) ^ g & 0x38E ^ (Integer.bitCount(seed) ^ state));
                h = (t & 0x37D ^ (t | state)) - (state - seed);
            }
            // h - h is zero, so u = h ^ rotateRight(h, seed & 0x1F).
            int u = h ^ (Integer.rotateRight(h, seed & 0x1F) ^ h - h);
            h = u + (u + state);
            int w = g ^ (Integer.reverseBytes(state) ^ g) - (h ^ ch);
            g = w ^ (state ^ h ^ w - ch);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 11) + g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
