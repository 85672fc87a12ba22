/*
 * Maps ints, int pairs, long arrays, strings, string arrays, string maps and a requested size to
 * scrambled outputs. It chains local int variables through xor, add, multiply, shift, rotate,
 * bit-reverse and byte-reverse steps that start from the public seed field. Each call builds its
 * own locals from seed, so calls may come in any order, but reassigning seed changes every later
 * output. Arrays are read up to 32 elements and strings up to 64 characters, generated lists hold
 * up to 64 items, and null inputs act as empty. Several methods then feed the mixed values into
 * plain algorithms: Euclid's gcd, selection or insertion sort, counting into an insertion-ordered
 * map, bucketing into a sorted map, or cutting text into pieces.
 */
package app.hash80;

import app.hash80.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class IntHasher2 {
    public final long salt;
    /**
     * Public and mutable, and read at every call; scrambleBytes has a parameter with the same
     * name, so it reaches this field as this.seed.
     */
    public int seed = 484124;

    public IntHasher2() {
        salt = 914018149L;
    }

    /**
     * Folds a, b and seed into t, w and x over three rotate rounds and derives lo and hi from
     * them. It returns the gcd of two positive longs built from |a| and |b| plus low bytes of lo
     * and hi, xored with lo, rotated hi and t.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverse(h) ^ 0x367AD063;
        int u = 0x367AD063 ^ (Integer.bitCount(914018403) ^ t);
        int w = u ^ u * u - (h ^ h);
        int state = seed;
        int x = h + (h << (state & 31)) ^ state;
        // Rounds run for r = 2, 1, 0; at r = 0 the rotation is by zero bits, so w equals itself
        // and that last round always takes the first branch.
        for (int r = 2; r >= 0; r--) {
            if (Integer.rotateRight(w, r & 31) == w) {
                t -= Integer.rotateLeft(t, seed & 31) - (Integer.reverseBytes(x) ^ t);
            } else {
                x = Integer.rotateLeft(t, t & 31);
            }
        }
        int lo = x + (t + t) * 323;
        int hi = w ^ (seed * t ^ w * t);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte (0..255) plus 1 makes m and n at least 1, so the loop never starts with a zero
        // divisor and the gcd is at least 1.
        long m = Math.abs((long) a) + (lo & 0xFF) + 1L;
        long n = Math.abs((long) b) + (hi & 0xFF) + 1L;
        // greatest common divisor of m and n
        while (n != 0) {
            // Worked example: m = 12, n = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving
            // m = 6.
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The int term is sign-extended to long before the xor, so a negative mix sets all high 32
        // bits of the result.
        return m ^ (lo ^ Integer.rotateLeft(hi, 22) ^ t);
    }

    /**
     * Counts trimmed items under keys that carry a one- or two-digit hex suffix and returns them
     * in first-seen order. The suffix comes from h, v and state, which advance once per element.
     * Equal items at different positions can therefore get different suffixes and be counted
     * apart, while items differing only in surrounding spaces merge when their suffixes match.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914019052;
        int v = reversed ^ 0x367AD2EC;
        // Null input gives n = 0 and an empty map; only the first 32 items are read.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateRight(v, state & 31);
            for (int y = 0; y < 2; y++) {
                h ^= v ^ v;
            }
            int t = state + (state * state + state * h);
            h ^= v + t;
            int u = t + h * h;
            // The body runs exactly once, with y = 0, so the test compares the masked value with
            // zero.
            for (int y = 0; y >= 0; y--) {
                if (((v | h) ^ v & 0x37B) == y) {
                    u = (v + v) * 55;
                } else {
                    v ^= v - v - h * u;
                }
            }
            state = u - (h + v);
            v ^= Integer.reverseBytes(state) ^ h ^ v + state;
            // A null item becomes an empty prefix. The suffix is masked to 0..31, so toHexString
            // yields "0" through "1f"; for example, 26 gives "1a", and " foo " becomes "foo1a".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - v ^ state) & 0x1F);
            Integer cur = out.get(key);
            // The first sighting stores 1 and later ones add 1; LinkedHashMap keeps the key at its
            // original position.
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Advances h, v and state once per element and subtracts a 64-bit word built from them from a
     * running total. out[i] holds the total after i + 1 subtractions, and long arithmetic wraps
     * silently on overflow.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 914018832;
        int v = bits ^ 0x367AD210;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            h ^= (seed + state) * 103;
            v = (v + h) * 15 ^ v * v;
            // Each round sets v to 2v - h, so three rounds give 8v - 7h; for example, v = 5, h = 1
            // goes 9, 17, 33.
            for (int y = 0; y < 3; y++) {
                v -= h - v;
            }
            for (int y = 0; y < 4; y++) {
                if ((state ^ v) <= state) {
                    v -= Integer.reverseBytes(seed) ^ state;
                } else {
                    state ^= state + y;
                }
            }
            state ^= seed * h + (h - v);
            // Precedence makes this (X << 32) ^ (h & 0xFFFFFFFFL) with X = (rotateLeft(h, 26) + v)
            // ^ state. Masking zero-extends h, so h = -1 fills only the low 32 bits instead of all
            // 64.
            total -= (long) (Integer.rotateLeft(h, 26) + v ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Turns each value into a mixed int, with value entering t only when the branch on v - state
     * is taken. It then sorts the mixed ints by selection sort, so the result holds sorted mixed
     * values, not the inputs.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 914018605;
        int v = swapped ^ 0x367AD12D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = Integer.reverseBytes(h) ^ state;
            if (v - state > v) {
                t -= value ^ state ^ t + value;
            } else {
                state ^= v;
            }
            h = t - t * v;
            v -= state << (v & 31);
            out[i] = Integer.rotateLeft(h, 17) - v ^ state;
        }

        // Selection sort: for each i, the smallest (largest when descending) of out[i..n-1] is
        // swapped into i, and strict comparison keeps the first of equal values as best. For
        // ascending [5, 1, 3], i = 0 gives [1, 5, 3] and i = 1 gives [1, 3, 5]. With at most 32
        // elements there are at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap;
                if (descending) {
                    swap = out[j] > out[best];
                } else {
                    swap = out[j] < out[best];
                }
                if (swap) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes each value into v and chains state, v and h across elements, so each output depends on
     * every earlier input. It then orders the mixed ints with the same selection sort as
     * sortIntsSelection.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914019132;
        int v = reversed ^ 0x367AD33C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int y = 0; y < 3; y++) {
                // Three rounds each add (state ^ v) + (state + v) to state, mixing v in before
                // value is used.
                state += (state ^ v) + (state + v);
            }
            v = (v ^ (v + h) * 491 + (h - value)) + Integer.rotateRight(h, seed & 31);
            h -= state ^ h ^ (seed ^ v);
            out[i] = Integer.rotateLeft(h, 28) - v ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap;
                if (descending) {
                    swap = out[j] > out[best];
                } else {
                    swap = out[j] < out[best];
                }
                if (swap) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Xor-accumulates one 64-bit word per element into hash, so out[i] is the xor of the first i +
     * 1 words; the same word xored in twice cancels.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 914018807;
        int v = swapped ^ 0x367AD1F7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hash = 0;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The low five bits of value choose the rotation of state; for example, value = 35
            // rotates by 3.
            int t = state + Integer.rotateRight(state, value & 31);
            int u = (h ^ (h + h) * 489) - (t - v);
            h = u + (u - v);
            state = t - ((h | t) ^ h & 0x378);
            // Only this branch folds bitCount(value) into v; otherwise v keeps its value and state
            // absorbs bits of v instead.
            if ((v + h) * 971 < h) {
                int w = v ^ (Integer.bitCount(value) ^ state ^ v - v);
                v = w + ((seed | w) ^ w & 0x1E3 ^ w + h);
            } else {
                state -= (v | state) ^ v & 0x138;
            }
            hash ^= (long) (Integer.rotateLeft(h, 21) - v ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = hash;
        }
        return out;
    }

    /**
     * Multiplies each value by the running state and folds it into h, then feeds h through two
     * conditional rounds into state and v, so each output also depends on all earlier values.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914018961;
        int v = reversed ^ 0x367AD291;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = h + (values[i] * state ^ (h ^ state));
            // Unsigned shift by the low five bits of v; when v & 31 is 0, all of v is xored in.
            state ^= v >>> (v & 31);
            h = t + Integer.rotateRight(v, t & 31);
            for (int y = 0; y < 2; y++) {
                if (v * h != h) {
                    state -= state ^ h;
                } else {
                    state = (v << (state & 31)) + seed * v;
                }
            }
            v += v + state;
            out[i] = Integer.rotateLeft(h, 3) - v ^ state;
        }
        return out;
    }

    /**
     * Works like mixPair but with three xor-multiply rounds and a branch on an arithmetic shift of
     * u. It returns a gcd of |a| and |b| offset by low bytes of u and q, xored with u and with
     * rotateLeft(q, 18) - z.
     */
    public long mixPairAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x367AD0E4;
        int state = seed;
        int u = h + ((t + 914018532) * 587 ^ t << (state & 31));
        int w = t ^ Integer.rotateLeft(914018532, state & 31);
        // Rounds run for r = 3, 2, 1, mixing in bitCount(r) = 2, 1, 1.
        for (int r = 3; r > 0; r--) {
            int k = w - (u * a ^ (0x367AD0E4 ^ a));
            w = k + (k * 914018532 ^ (Integer.bitCount(r) ^ k));
        }
        int x;
        // For u >= 0 an arithmetic right shift never grows u, and for u = -1 it stays -1. This
        // branch therefore runs only when u < -1 and a & 31 is nonzero; for example, u = -2
        // shifted by 1 gives -1.
        if (u >> (a & 31) > u) {
            u = Integer.rotateRight(914018532, w & 31) - (0x367AD0E4 ^ Integer.reverseBytes(seed));
            x = w - (Integer.reverseBytes(a) ^ w ^ u >> 4);
        } else {
            x = w + Integer.rotateRight(u, 4);
        }
        int p = x - 1739394624;
        int q = p + ((u ^ p) + (u + a));
        int z = x ^ (x + u) * 331 - (x - a);
        // Same gcd setup as mixPair: both operands are at least 1, so the loop ends with a
        // positive divisor.
        long m = Math.abs((long) a) + (u & 0xFF) + 1L;
        long n = Math.abs((long) b) + (q & 0xFF) + 1L;
        // greatest common divisor of m and n
        while (n != 0) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        return m ^ (u ^ Integer.rotateLeft(q, 18) - z);
    }

    /**
     * Returns clamp(size, 0, 64) longs, so size -5 gives an empty list and 100 gives 64. j counts
     * down from count - 1 to 0 and is mixed into t, while h, v and r carry from item to item.
     */
    public List<Long> generateLongs(int size) {
        int v = seed ^ size;
        Integer.bitCount(v);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        int h = 914018327;
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            // Subtraction binds tighter than &, so the rotation distance is the whole difference
            // masked to 0..31.
            int r = Integer.rotateRight(h, v - (v + v + (Integer.reverse(seed) ^ v)) & 31);
            int t = r ^ j;
            h += seed * h + (Integer.highestOneBit(t) ^ r);
            int u = t + (t - j + (h + r));
            v = u - (h * u + (r - u));
            out.add((long) (r ^ (Integer.rotateLeft(h, 5) ^ v)) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Two inner rounds per element update v or h, then the value's low five bits rotate h into t;
     * state accumulates across elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914018618;
        int v = reversed ^ 0x367AD13A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int y = 2; y > 0; y--) {
                // Rounds use y = 2, then 1. The first branch, which folds in highestOneBit(value),
                // runs unless rotating h by y gives exactly y.
                if (Integer.rotateLeft(h, y & 31) != y) {
                    v += Integer.highestOneBit(value) ^ h ^ h >>> (seed & 31);
                } else {
                    h += ((seed | v) ^ v & 0x15F) + (v ^ y);
                }
            }
            int t = v - Integer.rotateRight(h, value & 31);
            v = t ^ h * t;
            state ^= (Integer.highestOneBit(seed) ^ state) + (h + v) * 657;
            out[i] = Integer.rotateLeft(h, 28) - v ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so output char i is produced as input char
     * n - 1 - i is consumed. The output has one char per char read, each in the range 32..95, with
     * h, v and state carried along.
     */
    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914018714;
        int v = reversed ^ 0x367AD19A;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For text longer than 64 chars, only indices 0..63 are read, walked backward from 63.
            char c = text.charAt(n - 1 - i);
            int t;
            if (v - state < state) {
                state ^= (v + c) * 33 ^ ((h | h) ^ h & 0x1C5);
                t = v >>> (seed & 31);
            } else {
                t = state - c ^ Integer.rotateLeft(v, c & 31);
            }
            int u = state + t;
            v += h << (h & 31) ^ (Integer.reverse(h) ^ v);
            int w = (u ^ u) - (u ^ Integer.highestOneBit(h + (u + c) * 875));
            state = w + w;
            h = v + v ^ ((c | w) ^ w & 0x79) ^ w;
            // & 0x3F yields 0..63, and adding 32 gives ' ' through '_'; for example, 0x21 becomes
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 1) - v ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex suffix mixed from the key's hashCode and running state. Values are turned into strings,
     * so null becomes "null". Suffixes are full ints written without leading zeros, one to eight
     * hex digits, and entries that map to the same new key keep the later value at the earlier
     * position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        // A null prefix acts as an empty string, and a null key becomes "null" through
        // String.valueOf.
        String pre = prefix == null ? "" : prefix;
        int h = 914018649;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int shift = code & 31;
            int t = (state << shift) - ((h | state) ^ h & 0x125) + (Integer.highestOneBit(state) ^ h);
            // Xoring t with its highest set bit clears that bit before the low two bits are taken;
            // values 2 and 3 both reach the default branch.
            switch ((Integer.highestOneBit(t) ^ t) & 3) {
                case 0:
                    t ^= h + h;
                    break;
                case 1:
                    h = h ^ Integer.highestOneBit(code) ^ h + h;
                    break;
                default:
                    t ^= Integer.bitCount(code) ^ state;
            }
            for (int y = 0; y < 4; y++) {
                if (t - t < h) {
                    t += (state >>> shift) + seed * state;
                } else {
                    // The arithmetic shift keeps the sign, so a negative state stays negative.
                    state >>= state & 31;
                }
            }
            h += h + t;
            int u = t - (t >>> (seed & 31));
            state += Integer.rotateLeft(u, u & 31);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 14) ^ state ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns clamp(size, 0, 64) longs. The countdown count - 1 - i multiplies h into t, so the
     * last item gets nothing from that term.
     */
    public List<Long> generateHashes(int size) {
        int v = seed ^ size;
        int swapped = Integer.reverseBytes(v);
        int h = 914018740;
        int t = swapped ^ 0x367AD1B4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int u = t - ((Integer.reverseBytes(v) ^ v) - (v ^ h));
            h -= h - u;
            t = (u ^ v * h + (v - u)) - (seed + v) - (count - 1 - i) * h;
            for (int y = 3; y > 0; y--) {
                int w = t | v;
                if ((t & 0x271 ^ w) > 8) {
                    h -= w ^ t & 0x92;
                } else {
                    v += t - t;
                }
            }
            out.add((long) (Integer.rotateLeft(h, 2) - t ^ v) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Seeds h, t and u from x and seed, runs four multiply-add rounds on h and four xor-subtract
     * rounds on u and h, then folds in a rotate of v = seed ^ x and a term from x. The loop counts
     * are fixed, so cost does not depend on x.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverse(v);
        int h = 914018163;
        int t = reversed ^ 0x367ACF73;
        int u = t + t - (t ^ Integer.lowestOneBit(t));
        Integer.bitCount(x);
        for (int i = 0; i < 4; i++) {
            h += (u + u) * 343 + h * u;
        }
        // i counts from 4 down to 1 and enters h through (h + i) * 761, so each round differs.
        for (int i = 4; i > 0; i--) {
            u ^= (h | h) ^ h & 0x20C ^ seed * h;
            h -= (h + u) * 255 - (h + i) * 761;
        }
        int w = v + Integer.rotateRight(v, h & 31);
        int p = u - (h + h + Integer.rotateLeft(h, u & 31));
        int q = Integer.bitCount(h) ^ p ^ p;
        int r = q - (Integer.rotateLeft(q, q & 31) + (x + q) * 161);
        return Integer.rotateLeft(h, 26) + r ^ w;
    }

    /**
     * Mixes each value into v through a rotation of h by the value's low five bits and builds the
     * output from h, t and v. The outputs are then sorted by insertion sort. state is reset to
     * seed for every element, so only h and v carry across elements.
     */
    public int[] transformAndSortInts(int[] values, boolean descending) {
        int reversed = Integer.reverse(seed);
        int h = 914018544;
        int v = reversed ^ 0x367AD0F0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = (v ^ h) - (v & 0xF2 ^ (v | h));
            v = (Integer.highestOneBit(t) ^ h) - Integer.rotateRight(h, value & 31);
            int state = seed;
            h -= Integer.rotateLeft(t, state & 31) ^ (h ^ state);
            switch ((h ^ h) & 3) {
                case 0:
                    t += v - v;
                    break;
                case 1:
                    v = t >> (h & 31);
                    break;
                case 2:
                    t = h & 0x1B7 ^ (h | v);
                    break;
                default:
                    t += (seed + v) * 661;
            }
            out[i] = Integer.rotateLeft(h, 1) ^ t ^ v;
        }

        // Insertion sort: each key moves left past larger elements (smaller when descending), and
        // strict comparison stops at equal values, so they keep their order. For ascending [3, 1,
        // 2], key 1 shifts 3 right to give [1, 3, 2]; key 2 then shifts 3 and stops at 1 to give
        // [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove;
                if (descending) {
                    shouldMove = out[j] < key;
                } else {
                    shouldMove = out[j] > key;
                }
                if (!shouldMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot after the last element that stayed; when every earlier element
            // moved, j is -1 and key lands at index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives t over four rounds, builds p, q, w and lo from it, and returns a gcd of |a| and |b|
     * offset by low bytes of lo and q, xored with lo, rotateLeft(q, 26) and p.
     */
    public long combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x367AD154;
        // h does not change inside the loop, so u is the same every round; the bound i drops from
        // 4 to 1, and when u < i holds, t is overwritten with u.
        for (int i = 4; i > 0; i--) {
            int u = h - 914018644;
            if (u < i) {
                t = u;
            } else {
                t -= (t | t) ^ t & 0xA8 ^ (t + t) * 635;
            }
        }
        int p = t * 914018644;
        int q = 914018644 - (Integer.reverseBytes(a) ^ p);
        int w = h - ((q | q) ^ q & 0x270);
        int lo = w ^ q - q + (w << (q & 31));
        // As in mixPair, offsets of 1 to 256 keep both operands positive before the gcd loop.
        long m = Math.abs((long) a) + (lo & 0xFF) + 1L;
        long n = Math.abs((long) b) + (q & 0xFF) + 1L;
        // greatest common divisor of m and n
        while (n != 0) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        return m ^ (lo ^ Integer.rotateLeft(q, 26) ^ p);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; after each character is appended, a
     * bit test on the mixed state decides whether the piece ends there. Joining the pieces gives
     * back the first 64 characters, no piece is empty, and a null or empty text yields an empty
     * list.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 914018983;
        int v = bits ^ 0x367AD2A7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int s = h + (((h | h) ^ h & 0x2F0) + Integer.rotateRight(v, seed & 31));
            int t = v * state;
            int u = t ^ s;
            switch (u & 3) {
                case 0:
                    s -= state * s - ((state | t) ^ state & 0x2B3);
                    break;
                case 1:
                    t ^= (t >>> (state & 31)) - u;
                    break;
                case 2:
                    state ^= (s ^ state) - (t >> (s & 31));
                    break;
                case 3:
                    t -= Integer.rotateRight(s, c & 31) - t * s;
                    break;
                default:
                    t += state >> (s & 31) ^ s * state;
            }
            v = t - ((state + t) * 693 + (t + s) * 29);
            h = (s + v) * 797 + (Integer.bitCount(state) ^ s);
            sb = sb.append(c);
            // & 6 keeps bits 1 and 2, so the piece closes when both are clear; for example, 9
            // (binary 1001) closes it and 2 does not.
            if (((Integer.rotateLeft(h, 2) + v ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail; without this step the last characters would be lost whenever
        // the final test did not fire.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to bytes, starting from the parameter seed xored with the field. Each
     * output keeps only the low eight bits of a mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int v = seed ^ this.seed;
        int bits = Integer.bitCount(v);
        int h = 914018885;
        int t = bits ^ 0x367AD245;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is sign-extended, so any negative byte gives Integer.MIN_VALUE from
            // highestOneBit, and all negative bytes look the same at this step.
            int u = Integer.highestOneBit(b) ^ v;
            int state = this.seed;
            v = v + (u + (h >>> (state & 31))) + Integer.rotateLeft(t, state & 31);
            int w = h - (h * t ^ (Integer.bitCount(this.seed) ^ t));
            for (int y = 2; y > 0; y--) {
                // b & 31 also uses the sign-extended byte; for example, b = -1 rotates by 31.
                v ^= Integer.rotateLeft(v, b & 31) + (w - b);
                w = v ^ t;
            }
            h = w ^ (v - b ^ Integer.rotateRight(w, this.seed & 31));
            out[i] = (byte) (Integer.rotateLeft(h, 6) - t ^ v);
        }
        return out;
    }

    /**
     * Reads the first 64 characters backward and emits one char in the range 32..95 for each, with
     * h and state carried from one character to the next.
     */
    public String scrambleStringReverse(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 914019130;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = h - (h + h) * 131;
            int u = c + t;
            Integer.rotateRight(state, t & 31);
            for (int y = 0; y < 3; y++) {
                u = seed ^ state;
            }
            h = t ^ Integer.rotateLeft(u, u & 31);
            if ((Integer.reverse(0) ^ u) > u) {
                u -= Integer.lowestOneBit(u) ^ state;
            } else {
                state ^= state ^ h;
            }
            sb.append((char) (((state ^ Integer.rotateLeft(h, 9) - u) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed items under keys with a 0..1f hex suffix. The suffix mixes in the raw item's
     * hashCode (0 for null), so an item with surrounding spaces can get a different suffix from
     * its trimmed form.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 914018554;
        int v = swapped ^ 0x367AD0FA;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = state - ((s == null ? 0 : s.hashCode()) + h + (Integer.lowestOneBit(h) ^ h));
            int u = h + h - (v + t);
            state = t - ((u | u) ^ u & 0x203);
            v = seed * state;
            for (int y = 4; y > 0; y--) {
                if (v >> (seed & 31) > 15) {
                    h ^= (Integer.reverse(seed) ^ v) - (seed ^ v);
                } else {
                    v = Integer.rotateLeft(state, y & 31) + h * h;
                }
            }
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) + v ^ state) & 0x1F);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and gives each a bucket 0..11 from the mixed
     * state. It stores value ^ h, not the raw value, in that bucket's list. The TreeMap returns
     * buckets in ascending key order, and only buckets that received something are present.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int h = 0x367AD249 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With more than 32 values, only indices 0..31 are read, from 31 down to 0.
            int value = values[(n - 1) - i];
            if (state * state <= state) {
                Integer.lowestOneBit(seed);
                state -= state ^ h;
            } else {
                h -= (seed + state) * 321;
            }
            int t = state + value;
            h ^= t;
            int r = Integer.rotateLeft(t, state & 31);
            switch (((state | h) ^ state & 0x36B) & 3) {
                case 0:
                    state -= h * r;
                    break;
                case 1:
                    r ^= Integer.rotateLeft(h, value & 31);
                    break;
                case 2:
                    h -= Integer.rotateLeft(h, seed & 31) ^ ((r | r) ^ r & 0x175);
                    break;
                case 3:
                    state += h + h + Integer.rotateLeft(r, r & 31);
                    break;
                default:
                    h += h ^ state;
            }
            // Clearing the sign bit keeps bucket non-negative before the modulo; for example, 25
            // lands in bucket 1.
            int bucket = (Integer.rotateLeft(r, 25) - h ^ state) & 0x7FFFFFFF;
            bucket = Math.floorMod(bucket, 12);
            // computeIfAbsent creates a bucket's list on first use, and each list holds entries in
            // processing order, which is reverse input order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ h);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order. Each char's low five bits set the arithmetic shift
     * of t and the rotation of v, and output chars fall in 32..95.
     */
    public String scrambleStringMix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914019009;
        int v = reversed ^ 0x367AD2C1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state - (h >>> (seed & 31));
            h ^= Integer.reverseBytes(h) ^ v ^ h - v;
            int shift = c & 31;
            int u = t + (t >> shift) + Integer.rotateLeft(v, shift);
            v -= u - u;
            // The ternary picks between reverse(c) ^ v and a multiply term based on whether u -
            // seed > u, which without overflow means seed is negative.
            state = u - (u - seed > u ? Integer.reverse(c) ^ v : (u + u) * 279 - (v + h) * 379);
            sb.append((char) (((Integer.rotateLeft(h, 18) + v ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same chunking scheme as chunkString with different mixing. Pieces come back in
     * order, joining them restores the first 64 chars, none is empty, and a trailing piece is
     * added after the loop.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 914018255;
        int v = swapped ^ 0x367ACFCF;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state + (seed + h + (h ^ c));
            int u = v + (Integer.bitCount(t) ^ t ^ v * c);
            h = t - seed - Integer.rotateRight(u, seed & 31);
            Integer.reverseBytes(c);
            Integer.rotateRight(h, seed & 31);
            for (int y = 0; y < 4; y++) {
                t += h ^ h;
            }
            v = u ^ Integer.rotateLeft(u, c & 31);
            // Four rounds run for y = 4 down to 1; the first branch runs only when
            // highestOneBit(v) ^ t equals 2.
            for (int y = 4; y > 0; y--) {
                if ((Integer.highestOneBit(v) ^ t) == 2) {
                    t += h - c;
                } else {
                    t -= Integer.rotateLeft(v, t & 31);
                }
            }
            state = t + seed * t;
            sb = sb.append(c);
            // The piece closes when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 30) - v ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns clamp(size, 0, 64) longs. For each index i it folds three values derived from u into
     * w, then sets h and v from w and i, so they chain into the next item.
     */
    public List<Long> generateLongSequence(int size) {
        int v = seed ^ size;
        int bits = Integer.bitCount(v);
        int h = 914018458;
        int t = bits ^ 0x367AD09A;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int u = h + (h + t - Integer.rotateLeft(h, i & 31));
            int w = v ^ v - u;
            parts[0] = t + u;
            parts[1] = u ^ t;
            parts[2] = seed ^ u;
            for (int y = 0; y < 3; y++) {
                w -= w - parts[y] ^ u * t;
            }
            // For the default seed 484124, seed & 31 is 28, so only the low four bits of w
            // survive, in h's top four bits.
            h = w << (seed & 31);
            v = (w ^ i) + t * i;
            out.add((long) (Integer.rotateLeft(h, 17) + t ^ v) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts trimmed items under keys with a 0..1f hex suffix. The hashCode of the raw item (0 for
     * null) feeds the mixing, and state, h and v carry over between items.
     */
    public Map<String, Integer> countMixedKeys(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 914018559;
        int v = bits ^ 0x367AD0FF;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int code = s == null ? 0 : s.hashCode();
            Integer.highestOneBit(state);
            state = h * v + (v ^ seed);
            int t;
            // Taken only when rotating h right by seed & 31 gives exactly 13; state then also
            // takes in the item's hashCode.
            if (Integer.rotateRight(h, seed & 31) == 13) {
                t = v >>> (h & 31);
                state = state * code ^ h - seed;
            } else {
                t = state << (seed & 31);
            }
            int u = h + state;
            v = t + u;
            switch ((state ^ state) & 3) {
                case 0:
                    h -= (code ^ v) - Integer.rotateRight(state, h & 31);
                    break;
                case 1:
                    h = u;
                    break;
                case 2:
                    v = (h ^ v) + (v & 0x79 ^ (code | v));
                    break;
                default:
                    v *= v;
            }
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ v) & 0x1F);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Computes t, u, w and z from x and seed with no loop, then applies a switch-selected update
     * before returning rotateLeft(h, 2) ^ w ^ z.
     */
    public int mixIntAlt(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverse(v);
        int h = 914018999;
        // Shifting left by x & 31 drops the top bits of the xor; for example, x & 31 = 31 keeps
        // only its lowest bit, moved to bit 31.
        int t = (reversed ^ 0x367AD2B7) << (x & 31);
        int u = v + ((Integer.highestOneBit(914018999) ^ v) + (Integer.bitCount(x) ^ 0x367AD2B7));
        int state = seed;
        int w = u + (t + state + ((u | u) ^ u & 0x1E1));
        int z = t - (914018999 - x - (914018999 >>> (t & 31))) + (914018999 + state) * 247;
        switch (w - w & 3) {
            case 0:
                h = (w ^ z) + (z - w);
                break;
            case 1:
                w ^= -1210269999;
                break;
            case 2:
                w ^= (z | 0x367AD2B7) ^ z & 0x38D;
                break;
            case 3:
                w = 0x367AD2B7 ^ z;
                break;
            default:
                h = z >>> (state & 31);
        }
        return Integer.rotateLeft(h, 2) ^ w ^ z;
    }

    /**
     * Starts v from initial ^ seed and, for each of the first 64 chars in order, runs one branch
     * and four shift rounds, returning rotateLeft(h, 22) ^ v ^ t. A null or empty text returns
     * that combination of the starting values.
     */
    public int hashStringWithSeed(String text, int initial) {
        int v = initial ^ seed;
        int bits = Integer.bitCount(v);
        int h = 914018475;
        int t = bits ^ 0x367AD0AB;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u;
            // Compares t - h with the character's code, so the formula that builds u depends on
            // both the mix state and c.
            if (t - h >= c) {
                int k = v ^ t * h;
                u = Integer.rotateRight(t, k & 31) ^ ((k | h) ^ k & 0x219);
            } else {
                u = v - ((v << (c & 31)) - Integer.rotateRight(t, h & 31));
            }
            int w = t >>> (h & 31);
            int state = seed;
            int p = u - (w ^ (h ^ state));
            int q = p - ((state + h) * 895 - (p + h));
            for (int y = 4; y > 0; y--) {
                // t is shifted by 4, 3, 2, 1 across the rounds, and the first branch runs when the
                // shifted t is at most y; for example, t = 0 qualifies.
                if (t << (y & 31) <= y) {
                    t += seed * q;
                } else {
                    h = t >> (t & 31);
                }
            }
            v = Integer.bitCount(t) ^ t ^ q * q;
        }
        return Integer.rotateLeft(h, 22) ^ v ^ t;
    }

    /**
     * Reads the first 64 characters in order. Each char enters u and the shift of w, a branch on
     * (h ^ w) <= u decides how state is rebuilt, and each output char lies in 32..95.
     */
    public String scrambleStringAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914018831;
        int v = reversed ^ 0x367AD20F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = (h & 0xFD ^ (h | h)) + Integer.rotateRight(v, state & 31);
            int u = state + (t ^ c);
            int w = v ^ (u + u) * 449 + (u >>> (c & 31));
            h = t - ((w | u) ^ w & 0x19F);
            if ((h ^ w) <= u) {
                state = u - (Integer.rotateLeft(h, seed & 31) + (u ^ h));
                h ^= h + state;
            } else {
                state = Integer.reverseBytes(seed) ^ h;
            }
            v = w ^ (w ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 11) + v ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long: each is first reduced to an int by xoring its halves,
     * then chained through state, h and v. An empty or null array returns the packed start values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 914018589;
        int v = bits ^ 0x367AD11D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Example: x = 0x0000000100000002 gives 1 ^ 2 = 3; x >>> 32 is unsigned, so negative
            // longs fold the same way.
            int d = (int) (x ^ x >>> 32);
            int t = state - Integer.rotateLeft(h, d & 31);
            int u = h ^ ((seed | v) ^ v & 0x158);
            state = t ^ t - d - (u - t) ^ Integer.rotateRight(u, v & 31);
            h = state + state - Integer.rotateLeft(u, u & 31);
            // Parsed as (h >> (h & 31)) & 3, giving 0..3, with 2 and 3 both reaching the default.
            switch (h >> (h & 31) & 3) {
                case 0:
                    v *= d;
                    break;
                case 1:
                    h -= h + state ^ v + v;
                    break;
                default:
                    h = v * state - (state ^ v);
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ state ^ v) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Copies entries into an insertion-ordered map under prefix + key + a hex suffix, where the
     * suffix mixes the key's hashCode through state, h and v. Values become strings, and keys that
     * collide keep the later value.
     */
    public Map<String, String> hashPrefixMapKeys(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 914018335;
        int v = reversed ^ 0x367AD01F;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = v - (key.hashCode() * state ^ (v ^ state));
            for (int y = 0; y < 3; y++) {
                if ((h + y) * 893 < h) {
                    state += state * h;
                } else {
                    h = (h + state) * 969 - (h - h);
                }
            }
            int u = state ^ ((state | t) ^ state & 0x1AF) - (h ^ h);
            for (int y = 2; y >= 0; y--) {
                if (Integer.rotateLeft(t, u & 31) < y) {
                    u = (u + u) * 207;
                } else {
                    h ^= (t ^ t) + u * h;
                }
            }
            v = t + t * h;
            state = (u + u) * 595;
            h += Integer.lowestOneBit(seed) ^ state;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 4) ^ state ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from MixHasher4.mixInt(x) as base, mixes base with seed through a byte reverse,
     * rotations and one branch, and returns a rotated combination xored with v and u.
     */
    public int mixIntDerived(int x) {
        // A new MixHasher4 is created on every call, so settings on other MixHasher4 instances do
        // not reach this result.
        int base = new MixHasher4().mixInt(x);
        int v = seed ^ base;
        int swapped = Integer.reverseBytes(v);
        int h = 914018358;
        int t = (swapped ^ 0x367AD036) + seed * 914018358;
        int shift = base & 31;
        int u = t + (Integer.rotateRight(914018358, shift) - seed * v);
        // The first branch runs only when rotating v left by its own low five bits gives exactly
        // 17; otherwise h is rebuilt from u.
        if (Integer.rotateLeft(v, v & 31) == 17) {
            u = (v | 0x367AD036) ^ v & 0x17 ^ (Integer.rotateRight(914018358, shift) ^ (seed + v) * 301);
        } else {
            h = 914018358 - ((seed + 914018358) * 943 - (Integer.bitCount(u) ^ u));
        }
        return Integer.rotateLeft((base | u) ^ u & 0xFA ^ v + h ^ h, 12) ^ v ^ u;
    }

    /**
     * Works like hashPrefixMapKeys, but the suffix does not read the key: t, u, v, h and state
     * evolve only from seed and entry order, so the suffix depends on position. Prefix and value
     * handling match the other map methods.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> data, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 914018799;
        int v = swapped ^ 0x367AD1EF;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = h ^ ((v | state) ^ v & 0x73);
            int u = state ^ (v << (state & 31)) - (t + t);
            for (int y = 0; y < 2; y++) {
                v ^= t * v;
            }
            h = t ^ (u >>> (seed & 31) ^ ((v | t) ^ v & 0x160));
            int w = (v | seed) ^ v & 0x30D;
            state = w - (Integer.highestOneBit(w) ^ w);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 7) + v ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, starting v from initial ^ seed, and
     * returns rotateLeft(h, 14) ^ v ^ t.
     */
    public int hashStringAlt(String text, int initial) {
        int v = initial ^ seed;
        int reversed = Integer.reverse(v);
        int h = 914018616;
        int t = reversed ^ 0x367AD138;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            // Compares an arithmetic shift of h by t & 31 with v; only the else branch folds c
            // into t.
            if (h >> (t & 31) != v) {
                t -= h * h;
                v -= (Integer.bitCount(h) ^ t) - (v - v);
            } else {
                t ^= (v | c) ^ v & 0x2D2;
            }
            int u = h - ((Integer.bitCount(t) ^ t) - (Integer.lowestOneBit(c) ^ h));
            h = u - (Integer.rotateLeft(u, u & 31) + (v + u));
            int w = v + (v - c + Integer.rotateLeft(h, t & 31));
            for (int y = 0; y < 2; y++) {
                h = (h >>> (w & 31)) - (Integer.reverseBytes(seed) ^ t);
                w -= h - t - (Integer.highestOneBit(h) ^ t);
            }
            v = w ^ (seed ^ t);
        }
        return Integer.rotateLeft(h, 14) ^ v ^ t;
    }

    /**
     * Computes t, u and w from x and seed without loops, lets the low two bits of z = t ^ w choose
     * one update, and returns w ^ (rotateLeft(h, 23) - p).
     */
    public int mixIntBeta(int x) {
        int v = seed ^ x;
        Integer.bitCount(v);
        int h = 914018862;
        int t = ((v | 0x367AD22E) ^ v & 0x1DE) - (v >> 14);
        int state = seed;
        int u = v ^ (t ^ state) + v * t;
        int w;
        if ((0x367AD22E ^ x) == 914018862) {
            w = (u + Integer.rotateRight(914018862, x & 31)) * 914018862;
        } else {
            w = u + ((0x367AD22E | state) ^ 0x228);
        }
        int z = t ^ w;
        switch (z & 3) {
            case 0:
                t -= Integer.reverse(seed) ^ w;
                break;
            case 1:
                h = 0x367AD22E ^ w;
                break;
            case 2:
                t ^= z;
                break;
            default:
                t ^= 0x367AD22E ^ t;
        }
        // p is (t << (t & 31)) ^ t, so when t & 31 is 0, p is 0.
        int p = t << (t & 31) ^ t;
        return w ^ Integer.rotateLeft(h, 23) - p;
    }

    /**
     * Returns clamp(size, 0, 64) longs, chaining h, v and t from one item to the next through
     * shifts, rotations and a two-round branch.
     */
    public List<Long> generateMixedLongs(int size) {
        int v = seed ^ size;
        int bits = Integer.bitCount(v);
        int h = 914018339;
        int t = bits ^ 0x367AD023;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int u = h + Integer.rotateLeft(h, seed & 31);
            int w = v - (v << (t & 31));
            h = u + (u + u);
            // Parsed as w + ((w + h) ^ (t << (w & 31))), since + binds tighter than << and <<
            // tighter than ^.
            v = w + (w + h ^ t << (w & 31));
            for (int y = 0; y < 2; y++) {
                if ((Integer.reverse(h) ^ t) > t) {
                    h = h - v ^ ((t | v) ^ t & 0xDC);
                } else {
                    h += v * h;
                }
            }
            t = t + (t - h + (t ^ v)) - (v >>> (v & 31));
            out.add((long) (Integer.rotateLeft(h, 30) ^ v ^ t) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }
}
