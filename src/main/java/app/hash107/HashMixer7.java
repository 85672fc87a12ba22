/*
 * Each public method turns its input into mixed integer values and then shapes them into that
 * method's result: a packed long, an int or byte array, map keys with a hex suffix, bucket lists,
 * split points in a string, a sorted array, running prefix values or scaled doubles. Each method
 * keeps its own local mixing state, started from the public seed field and, where the method takes
 * a salt, seed2, target or count, from that argument as well. Arrays are read up to their first 32
 * elements and strings up to their first 64 characters, so anything past that never affects the
 * result. A null array, string or map is treated as empty. No method here writes seed or key, but
 * reassigning seed changes the output of every method that reads it.
 */
package app.hash107;

import app.hash116.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixed hashing, bit mixing, and data helpers.
 * Standalone class with no inheritance and no shared static state.
 */
public final class HashMixer7 {
    /**
     * Public and mutable. Methods read it when they start and again inside their loops, so
     * reassigning it while a call is running would mix old and new values within that call.
     */
    public int seed = 820965;
    public final long key;

    public HashMixer7() {
        key = 235571762L;
    }

    /**
     * Returns one mixed int per input element. State carries from element to element, so out[i]
     * depends on a[0..i] and not only on a[i].
     */
    public int[] mixInts(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235571944;
        int h2 = bitCount ^ 0xe0a8ae8;
        // Caps the work at 32 elements. For a 40-element array n is 32 and indexes 32 to 39 are
        // ignored. For a null array n is 0, the loop never runs and an empty array is returned.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h2 += state ^ h2;
            h += state * v;
            int t;
            // The branch depends on the running state and on h, which already includes v from the
            // line above, so the same value can take different paths at different positions.
            if (((state | h) ^ state & 0x178) >= h) {
                state = Integer.highestOneBit(v) ^ h;
                t = state * h ^ (Integer.reverse(seed) ^ state);
            } else {
                t = (v + h) * 883;
            }
            int u = state + t;
            // Four additions of h2 with wrapping arithmetic, which is the same as adding 4 * h2
            // once. For example, h2 = 3 raises u by 12.
            for (int j = 0; j < 4; j++) {
                u += h2;
            }
            state = u - (u - seed) - ((h2 ^ h) + (Integer.bitCount(h) ^ h));
            // The output word takes rotated h, state and h2 after they have absorbed this element.
            // Those same values then carry on into the next iteration.
            out[i] = Integer.rotateLeft(h, 29) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Folds the array into a single long. The leading n elements are visited in reverse: for a
     * 40-element array, i = 0 reads a[31] and the last step reads a[0].
     */
    public long mixLongs(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235571883;
        int h2 = bitCount ^ 0xe0a8aab;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int t = h + (seed ^ state ^ Integer.rotateRight(state, state & 0x1f));
            h2 += h2 - t;
            int rounds = 2;
            // This loop form runs its body exactly twice, first with j = 1 and then with j = 0, so
            // the test t - state < j is made against those two values.
            for (int j = 2; j-- > 0;) {
                if (t - state < j) {
                    state = state + t ^ (seed ^ t);
                } else {
                    h2 -= state + j;
                }
            }
            h = h2 >> (t & 0x1f) ^ t;
            do {
                int base = seed;
                h2 = h * base - (h2 + state);
                state -= (base + h2) * 281 ^ h2 * rounds;
            } while (--rounds > 0);
            state ^= (h >> (h2 & 0x1f)) - (Integer.highestOneBit(state) ^ state);
        }
        // Packs two ints into one long. The first expression fills the upper 32 bits. The << 32 is
        // applied after the cast to long, and it drops the sign-extension bits. The lower half is
        // h masked with 0xffffffffL, so a negative h cannot set the upper bits. For example, h =
        // -1 adds 0x00000000ffffffffL instead of flipping all 64 bits.
        return (long) (Integer.rotateLeft(h, 27) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts entries by a key made from the trimmed string plus a hash-derived suffix. The result
     * is a LinkedHashMap, so keys come out in the order in which they first appeared.
     */
    public Map<String, Integer> countHashedEntries(String[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235571930;
        int h2 = bitCount ^ 0xe0a8ada;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int sHash;
            if (s == null) {
                sHash = 0;
            } else {
                sHash = s.hashCode();
            }
            int t = Integer.reverse(h) ^ state;
            int u = h + seed ^ t;
            h2 -= h2 - u + (h2 + state);
            int rounds = 3;
            int base;
            do {
                int w = h2 ^ (u ^ sHash) + ((state | sHash) ^ state & 0x357);
                int x = u + w;
                base = seed;
                h2 = w & 0x1db ^ (w | base) ^ x;
            } while (--rounds > 0);
            h = u ^ ((u | h2) ^ u & 0x204) + ((state | base) ^ state & 0x95);
            String raw = a[i];
            // The suffix is the low five bits of the mix, written in hex, so it is one of "0"
            // through "1f". For example, raw " ab " with mix bits 26 gives key "ab1a". Two strings
            // that trim to the same text share a key only if their suffixes also match.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ state ^ h2) & 0x1f);
            Integer previous = counts.get(entryKey);
            // The first occurrence stores 1 and each repeat adds 1 to the stored count. The counts
            // in the map therefore add up to n.
            counts.put(entryKey, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and counting scheme as countHashedEntries, but its mixing state starts
     * from the bit-reversed seed and is updated with different rules.
     */
    public Map<String, Integer> countHashedEntriesMixed(String[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572466;
        int h2 = reverse ^ 0xe0a8cf2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }
            h -= h ^ h2;
            // Runs twice. Each pass changes state from h and then changes h2 from that new state,
            // so the order of the two statements matters.
            for (int j = 2; j-- > 0;) {
                state ^= seed + h;
                h2 ^= state - h2;
            }
            int t = state + state;
            h2 ^= t ^ t * 981;
            state = (h2 + h) * 69;
            String raw = a[i];
            // As in the other counters, masking with 0x1f keeps the hex suffix to one or two
            // characters.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + h2 ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    public Map<String, Integer> countHashedEntriesAlt(String[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572332;
        int h2 = reverse ^ 0xe0a8c6c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int sHash;
            if (s == null) {
                sHash = 0;
            } else {
                sHash = s.hashCode();
            }
            // The shift is taken from the low five bits of h2, so it lies between 0 and 31. Both
            // shifts on the next line use the same amount.
            int shift = h2 & 0x1f;
            state += (h >> shift) - (state >>> shift);
            h -= (state + state) * 213;
            h2 = h2 + sHash + (h * sHash - (h >> (sHash & 0x1f))) - ((h + state) * 659 ^ ((h | state) ^ h & 0x347));
            int rounds = 3;
            do {
                // The rotation distance comes from seed alone, so it stays the same for every
                // element and every round.
                int t = h2 + (state - h2 - Integer.rotateLeft(state, seed & 0x1f));
                h2 = t - seed + (state ^ t);
            } while (--rounds > 0);
            String raw = a[i];
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) - h2 ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Mixes each input into a copy and then sorts that copy. The returned values are the mixed
     * values in sorted order, not the inputs. The input array is only read.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int state = seed;
        int h = 0xe0a8b94 ^ Integer.reverse(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.reverseBytes(state);
            int rounds = 4;
            int t;
            // Four chained rounds update h from the reversed seed, the byte-reversed state and the
            // previous t. After the loop, t keeps its value from the last round.
            do {
                int u = Integer.reverseBytes(state) ^ h;
                t = h ^ Integer.reverseBytes(seed) ^ u;
                h = t >> (state & 0x1f) ^ (Integer.highestOneBit(state) ^ t);
            } while (--rounds > 0);
            state -= Integer.lowestOneBit(v) ^ h;
            copy[i] = Integer.rotateLeft((t | h) ^ h & 0x81 ^ ((h | v) ^ h & 0x29a), 1) ^ state ^ h;
        }
        // Selection sort: for each position, it finds the smallest value (or the largest when desc
        // is true) among the rest and swaps it into place. For copy [3, 1, 2] ascending, the first
        // pass swaps 1 to the front giving [1, 3, 2], and the second pass leaves [1, 2, 3].
        for (int first = 0; first < n - 1; first++) {
            int best = first;
            for (int next = first + 1; next < n; next++) {
                // The comparison is strict, so when values are equal the earliest one stays
                // chosen. When best is still first, the swap below writes the element back onto
                // itself.
                if (desc ? copy[next] > copy[best] : copy[next] < copy[best]) {
                    best = next;
                }
            }
            int tmp = copy[first];
            copy[first] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Mixes each value and then insertion-sorts the mixed results, ascending or descending
     * according to desc.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572325;
        int h2 = bitCount ^ 0xe0a8c65;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // Picks between updating state and rotating h2. The test mixes the current value v
            // into h, so each branch depends on both the data and the running state.
            if ((h & 0x166 ^ (h | v)) != 21) {
                Integer.reverseBytes(v);
                state = state * h2 ^ ((h2 | v) ^ h2 & 0x3aa);
            } else {
                h2 -= Integer.rotateLeft(h2, state & 0x1f);
            }
            int t = Integer.highestOneBit(state) ^ h2;
            // The four terms are fixed before the loop uses them. The first term shifts h2 by the
            // low five bits of v.
            int[] terms = {h2 << (v & 0x1f), Integer.lowestOneBit(h2) ^ h2, (state + h2) * 351, (state + state) * 207};
            // h2 is XORed in four times, and an even number of XORs with the same value cancels
            // out. So t ends up as its starting value XORed with the four terms.
            for (int j = 0; j < 4; j++) {
                t ^= terms[j] ^ h2;
            }
            int u = t + (seed * t ^ state - h2);
            h = (u ^ Integer.highestOneBit(u)) - (seed ^ h2);
            h2 -= (v + state) * 615;
            out[i] = Integer.rotateLeft(h, 13) ^ state ^ h2;
        }
        final boolean d = desc;
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // The comparison is strict, so shifting stops at an equal value. Equal values
            // therefore keep their relative order.
            while (j >= 0 && (d ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Groups mixed values into at most 15 buckets. A TreeMap keeps the bucket keys in ascending
     * order, and each list keeps its values in processing order. Only buckets that receive a value
     * appear in the map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int state = seed;
        Integer.reverse(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int h = 235572630;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = h & 0x1f;
            int t = h >> shift;
            state += h + state + Integer.rotateRight(h, v & 0x1f);
            int u = t - (seed + state + (t + state));
            // Subtraction binds tighter than &, so the low two bits of state - h choose one of
            // three paths. Values 2 and 3 share the first branch.
            int branch = state - h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (state | state) ^ state & 0x1ae ^ h >> (u & 0x1f);
                } else {
                    u ^= u - state - (state >> shift);
                }
            } else {
                h = (h ^ Integer.reverseBytes(state)) + (Integer.lowestOneBit(v) ^ state);
            }
            // Clearing the sign bit before % keeps the key between 0 and 14. Without the mask a
            // negative mix would give a negative remainder; for example, -7 % 15 is -7 in Java.
            int bucketKey = ((Integer.rotateLeft(h, 14) ^ state ^ u) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(bucketKey);
            // The list is created the first time its key is seen and then reused for later values
            // with the same key.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketKey, bucket);
            }
            // The stored value is v XORed with u, not v itself, so the buckets hold transformed
            // values.
            bucket.add(v ^ u);
        }
        return buckets;
    }

    /**
     * Like bucketByModulo, but it reads the leading n elements from last to first, uses at most 7
     * buckets (keys 0 to 6) and stores v XOR h2.
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572027;
        int h2 = bitCount ^ 0xe0a8b3b;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = h + (state >>> (h2 & 0x1f));
            int shift = state & 0x1f;
            int u = t + (t * v ^ (t ^ v)) ^ (state + v) * 551 - Integer.rotateRight(state, shift);
            h = u - (Integer.reverse(u) ^ state);
            for (int j = 0; j < 4; j++) {
                // The rotated state is compared with each j from 0 to 3. The rotation amount is
                // the same on every pass, so at most one of the four passes takes the first
                // branch.
                if (Integer.rotateRight(state, shift) == j) {
                    h -= state >>> (v & 0x1f);
                } else {
                    int base = seed;
                    h2 = base * state ^ h - base;
                }
            }
            state ^= h + v;
            int bucketKey = ((Integer.rotateLeft(h, 15) + h2 ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Cuts the string into pieces at positions chosen by the hash. Characters are read from the
     * end backwards and appended in that order, so each piece holds reversed text. For "abc" the
     * pieces joined together give "cba".
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0xe0a8dc9;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int t = state + ((h + c) * 459 ^ 0x99c3e0e2);
            h -= (t & 0x32b ^ (seed | t)) - (h ^ c);
            state = h * c + (h + 235572681);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 2; j++) {
                h += -622035398 - (0xe0a8dc9 ^ state);
            }
            current.append(c);
            // A piece ends when bit 2 of the mix is zero. Each character is appended before this
            // test, so no piece is empty.
            if (((Integer.rotateLeft(235572681, 15) + h ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever follows the last cut is kept as the final piece. An empty or null string
        // produces an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters in forward order at positions chosen by the hash. Joining the
     * returned pieces gives back exactly those characters.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572493;
        int h2 = reverse ^ 0xe0a8d0d;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // A new terms array is made for each character. All four slots are filled before the
            // loop below folds them into u.
            int[] terms = new int[4];
            char c = str.charAt(i);
            int t = state - (((h | c) ^ h & 0x1c6) - (state - state));
            int u = h ^ (h2 + c) * 415;
            terms[0] = u * c;
            terms[1] = h2 * h2;
            terms[2] = t * t;
            terms[3] = Integer.rotateRight(t, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                u ^= terms[j] ^ h2 ^ h2 << (seed & 0x1f);
            }
            int w;
            // Chooses how w is derived. The test compares the bit-reversed h2 XOR u with a single
            // value, so the else branch is taken only on an exact match.
            if ((Integer.reverse(h2) ^ u) != 24) {
                t ^= Integer.highestOneBit(h2) ^ u ^ t - t;
                w = u ^ (u ^ c ^ u + c);
            } else {
                w = u + (seed ^ h2);
            }
            h = w ^ t - w - Integer.rotateRight(t, seed & 0x1f);
            state = t ^ h - t + seed * h2;
            current.append(c);
            // A cut is made when bits 0 and 2 of the mix are both zero, with mask 5 being binary
            // 101.
            if ((5 & (Integer.rotateLeft(h, 5) ^ state ^ h2)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Forward splitter that returns a List. A piece ends when the low two bits of the mix are both
     * zero.
     */
    public List<String> splitChunksAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572355;
        int h2 = bitCount ^ 0xe0a8c83;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(i);
            state -= seed ^ h;
            int t = h + state ^ state + h2;
            // Four rounds alternate between updating t and h2. Each h2 update rotates t by h2's
            // own low five bits, so the order of the rounds matters.
            for (int j = 0; j < 4; j++) {
                t = (t ^ seed) + (state - h2);
                h2 -= Integer.rotateLeft(t, h2 & 0x1f) ^ h2 >>> (t & 0x1f);
            }
            int u = h2 + (Integer.highestOneBit(c) ^ state);
            h2 = u ^ (t * u ^ (t ^ u));
            h = t - seed * t;
            current.append(c);
            if (((Integer.rotateLeft(h, 15) + h2 ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Copies the map, giving each key the prefix in front and a hex hash suffix behind. Values are
     * turned into strings. The result keeps the source's iteration order, and h advances once per
     * entry, so the suffixes depend on that order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 235572662;
        int h2 = reverseBytes ^ 0xe0a8db6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns a new empty map, not null.
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null". A null prefix has already been replaced
            // by the empty string.
            String k = String.valueOf(entry.getKey());
            int ck = k.hashCode();
            // h2 and seed do not change in this method, so each entry lowers h by four times (h2 -
            // seed), with wrapping arithmetic.
            for (int j = 0; j < 4; j++) {
                h -= h2 - seed;
            }
            // If two entries produce the same output key, the later put replaces the earlier
            // value. The output can then have fewer entries than the source.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 27) ^ (h2 ^ h) + (ck + h2) ^ h2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes each byte with running state keyed by salt XOR seed, so the same data with a different
     * salt gives different output. One output byte is produced per input byte, up to 32.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235572575;
        int h2 = reverseBytes ^ 0xe0a8d5f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h -= x >> (x & 0x1f) ^ (Integer.lowestOneBit(h) ^ h2);
            int base = seed;
            int t = h2 - (h + h ^ h - base);
            // The low two bits of t * x choose how t, x or h change for this byte. Path 0 folds
            // the byte itself into h.
            int branch = t * x & 3;
            if (branch != 0) {
                int u;
                if (branch != 1) {
                    if (branch == 2) {
                        t = t - base - (h - t);
                    } else if (branch == 3) {
                        t -= t >>> (t & 0x1f);
                    } else {
                        u = x ^ h;
                        x += u;
                    }
                } else {
                    u = h >> (base & 0x1f) ^ Integer.rotateRight(x, b & 0x1f);
                    x += u;
                }
            } else {
                h = t ^ b;
            }
            // Every path meets here. h2 takes the byte b and x, so each byte affects the state
            // used for the bytes after it.
            h2 = t + (b + x);
            x -= x >>> (h2 & 0x1f);
            // The cast to byte keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(h, 3) + h2 ^ x);
        }
        return out;
    }

    /**
     * Salted byte mixer whose state starts from the bit count of salt XOR seed.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 235572052;
        int h2 = bitCount ^ 0xe0a8b54;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int base = seed;
            int t = (h2 + base) * 881;
            h2 = t + ((t ^ base) - ((base | t) ^ t & 0x3ad));
            // Three passes. Each pass either rewrites h from the bit-reversed h2 or lowers x,
            // depending on how x * h compares with h after wrapping.
            for (int j = 3; j-- > 0;) {
                if (x * h < h) {
                    int u = Integer.reverse(h2) ^ h2;
                    h = h ^ Integer.lowestOneBit(h) ^ u;
                } else {
                    x -= Integer.highestOneBit(seed) ^ h;
                }
            }
            Integer.rotateRight(h2, seed & 0x1f);
            // The byte enters here as b XOR x, and h is rebuilt from it before the two rounds
            // below update h2.
            h = h2 + h2 + (b ^ x);
            for (int j = 0; j < 2; j++) {
                int u = (h + x) * 5 - (seed ^ x);
                h2 = u - Integer.rotateLeft(x, u & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ h2);
        }
        return out;
    }

    /**
     * Salted byte mixer whose state starts from the bit-reversed salt XOR seed.
     */
    public byte[] mixBytesThree(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int h = 235572200;
        int h2 = reverse ^ 0xe0a8be8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = x ^ (Integer.bitCount(x) ^ x);
            int u = t + ((t | t) ^ t & 0x3be);
            int shift = u & 0x1f;
            // Shifts h2 right by the low five bits of u and keeps the low two bits. These choose
            // which of h and h2 changes for this byte.
            int branch = h2 >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 += h2;
                } else {
                    h ^= Integer.rotateRight(h, h2 & 0x1f) + (Integer.lowestOneBit(u) ^ h2);
                }
            } else {
                h2 -= ((u | u) ^ u & 0x3e2) - (h >> shift);
            }
            // The terms are computed once, from h2 and h as they stand before the loop. So the
            // loop's changes to h2 do not feed back into the terms.
            int[] terms = {Integer.rotateLeft(h2, h & 0x1f), u >> (h2 & 0x1f), (h2 + b) * 415};
            for (int j = 0; j < 3; j++) {
                h2 += (terms[j] + h) * 863 - (h2 & 0x28c ^ (h2 | u));
            }
            h ^= (h + h2) * 707 - (b + h);
            x = u - (h << shift);
            out[i] = (byte) (Integer.rotateLeft(h, 10) + h2 ^ x);
        }
        return out;
    }

    /**
     * Combines a mix of a, b and seed with the greatest common divisor of two offset magnitudes.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0xe0a8ad3;
        int u = 0xe0a8ad3 ^ seed + 235571923 - (x << 19) ^ x * x;
        Integer.lowestOneBit(x);
        for (int j = 0; j < 2; j++) {
            x ^= (Integer.lowestOneBit(x) ^ x) - (Integer.bitCount(t) ^ u);
        }
        int w = u << (x & 0x1f) == 22 ? t ^ (Integer.rotateRight(u, a & 0x1f) ^ (t + u) * 289)
                : t - (Integer.rotateLeft(t, u & 0x1f) + x * 223);
        int base = seed;
        int y = (x >> (base & 0x1f)) + (u ^ base);
        int z = x + (x << (a & 0x1f));
        // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding a value from 1 to 256 makes both operands at least 1, so bx starts
        // nonzero and the gcd is at least 1.
        long ax = Math.abs((long) a) + (z & 0xff) + 1L;
        long bx = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's gcd
        while (bx != 0L) {
            final long tmp = ax % bx;
            ax = bx;
            bx = tmp;
        }
        // Addition binds tighter than XOR, so the int result of z ^ (rotated y + w) is
        // sign-extended to long before being XORed with the gcd.
        return ax ^ (z ^ Integer.rotateLeft(y, 6) + w);
    }

    /**
     * Hashes the first 64 characters in forward order. Its state starts from seed2 XOR seed, so
     * the same string hashed with different seed2 values gives different results.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int x = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235572729;
        int h2 = reverseBytes ^ 0xe0a8df9;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(i);
            int t = (Integer.highestOneBit(x) ^ h2) - Integer.rotateRight(x, (h ^ x - h) & 0x1f);
            h2 ^= h2 >>> (c & 0x1f);
            x = (h2 + x) * 609 + (x >> (t & 0x1f));
            h = h2 + x ^ t;
            // Four rounds that feed x back into itself through h2 and h. This spreads each
            // character over the later state.
            for (int j = 4; j-- > 0;) {
                int u = x - (h2 >>> (h2 & 0x1f));
                x = u - ((u ^ h2) - (h ^ u));
            }
        }
        return Integer.rotateLeft(h, 24) ^ x ^ h2;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from the bit-reversed seed2 XOR
     * seed.
     */
    public int hashStringMixed(String s, int seed2) {
        int x = seed2 ^ seed;
        int reverse = Integer.reverse(x);
        int h = 235572281;
        int h2 = reverse ^ 0xe0a8c39;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int t = h2 ^ seed + x;
            for (int j = 2; j-- > 0;) {
                t -= (x << (h & 0x1f)) - (Integer.highestOneBit(c) ^ t);
                h ^= h - h ^ (h + x) * 757;
            }
            int rounds = 3;
            int base;
            do {
                int rotated = Integer.rotateLeft(x, seed & 0x1f);
                base = seed;
                t ^= rotated + (t + base);
            } while (--rounds > 0);
            h2 = t + t * base;
            Integer.rotateLeft(x, base & 0x1f);
            int u = x ^ h2;
            h = u & 0x341 ^ (seed | u);
        }
        return Integer.rotateLeft(h, 28) + h2 ^ x;
    }

    public int hashStringFour(String s, int seed2) {
        int x = seed2 ^ seed;
        int reverse = Integer.reverse(x);
        int h = 235572061;
        int h2 = reverse ^ 0xe0a8b5d;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int rounds = 2;
            h2 -= h2 ^ h2;
            for (int j = 2; j-- > 0;) {
                // Shifting h left by the low five bits of x can change its sign, so this is not
                // simply a test of whether h is positive.
                if (h << (x & 0x1f) > h) {
                    x ^= h2 + h;
                } else {
                    h2 ^= h * j - (x >>> (j & 0x1f));
                }
            }
            x += h2 >> (x & 0x1f);
            h = h >>> (c & 0x1f) ^ x >> (seed & 0x1f);
            // Runs with rounds = 2 and then rounds = 1. The else branch multiplies h by the
            // current round count.
            do {
                if (((seed | h2) ^ h2 & 0x2e5) != 24) {
                    h -= (h | c) ^ h & 0x1b9;
                } else {
                    h ^= h * rounds - (h2 ^ h);
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(h, 17) + h2 ^ x;
    }

    /**
     * Produces running values: out[i] is the wrapping result of subtracting the packed mixes of
     * elements 0 through i from zero. For packed values p0 and p1, out[0] is -p0 and out[1] is -p0
     * - p1.
     */
    public long[] prefixMixLongs(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572240;
        int h2 = bitCount ^ 0xe0a8c10;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            state += (h2 + state) * 761;
            if (Integer.rotateRight(h2, h2 & 0x1f) == 22) {
                state += h2 * state - Integer.rotateRight(h2, v & 0x1f);
                h += seed * h2;
            } else {
                h2 += (h2 ^ v) + (seed + h) * 983;
            }
            h += (v | state) ^ state & 0x72 ^ (h2 + h2) * 509;
            h2 -= seed + h2 + (state + h) * 285;
            // The same high/low packing as mixLongs, subtracted into the running acc.
            acc -= (long) (Integer.rotateLeft(h, 8) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running values built with XOR instead of subtraction. For packed values p0 and p1, out[0] is
     * p0 and out[1] is p0 ^ p1.
     */
    public long[] prefixMixLongsTwo(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572122;
        int h2 = bitCount ^ 0xe0a8b9a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int vv = a[i];
            int base = seed;
            state ^= base ^ state ^ h + base;
            // Four rounds. Each adds to state either zero or a term built from the byte-reversed
            // h2, depending on whether seed * h2 is greater than h.
            for (int j = 0; j < 4; j++) {
                state += seed * h2 > h ? h2 ^ h2 : (Integer.reverseBytes(h2) ^ state) + (state - seed);
            }
            int base2 = seed;
            int t = h2 - (h * base2 + (h2 + vv));
            h2 = t ^ (state + t) * 185 - ((base2 | t) ^ t & 0x236);
            h += (h >>> (h & 0x1f)) + ((vv | h) ^ h & 0x185);
            for (int j = 2; j-- > 0;) {
                h2 ^= h2 >> (state & 0x1f);
                h -= Integer.lowestOneBit(state) ^ h2;
            }
            acc ^= (long) (Integer.rotateLeft(h, 26) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the leading n longs, read last to first, into one packed long.
     */
    public long mixLongsThree(long[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572104;
        int h2 = reverseBytes ^ 0xe0a8b88;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds the upper 32 bits into the lower half before the cast. For v = (1L << 32) | 1
            // both halves are 1, so w is 0.
            int w = (int) (v ^ v >>> 32);
            int t = h2 ^ h2 * w;
            h2 = t ^ ((state + ((Integer.reverseBytes(h) ^ h) + ((h | state) ^ h & 0x2c1))) * h ^ (t + t) * 223);
            int u = Integer.bitCount(w) ^ h ^ h;
            int base = seed;
            int y = u + (h2 >> (base & 0x1f));
            // Because addition wraps, this is not always true. With a positive seed it is false
            // only when h2 + seed overflows. With a negative seed it is true only when the sum
            // wraps around the other way.
            if (h2 + base >= h2) {
                h -= Integer.rotateLeft(h2, base & 0x1f);
                state = y - (w + h) * 59;
            } else {
                state = h2 - h + (h2 << (h2 & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 5) - h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reverse-order long folder. Each value enters through w, which is the folded value plus the
     * current state.
     */
    public long mixLongsFour(long[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572566;
        int h2 = reverseBytes ^ 0xe0a8d56;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int base = seed;
            state ^= h2 >> (base & 0x1f);
            int rotated = Integer.rotateLeft(h2, base & 0x1f);
            int w = (int) (v ^ v >>> 32) + state;
            Integer.rotateLeft(state, h2 - (rotated ^ w * 57) & 0x1f);
            h2 = w * 207;
            // The sign of h picks one of two updates. The term subtracted after it depends on h2
            // shifted left by state's low five bits.
            h = (h >= 0 ? h - (seed + h ^ h2 * h) : h + (h2 >> (h & 0x1f))) - (h2 + h2 - (h2 << (state & 0x1f)));
        }
        return (long) (Integer.rotateLeft(h, 27) - h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Long folder that reads the leading n elements in forward order.
     */
    public long mixLongsFive(long[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572159;
        int h2 = reverse ^ 0xe0a8bbf;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int w = (int) (v ^ v >>> 32);
            int t = (state + state) * 241 - (Integer.highestOneBit(w) ^ h);
            state += t >> (state & 0x1f);
            h2 = t ^ (h >>> (h & 0x1f)) + (state >>> (seed & 0x1f));
            // The rotation distance is h2's own low five bits. Whether the result is at most 16
            // decides whether state or h is rewritten.
            if (Integer.rotateLeft(h2, h2 & 0x1f) <= 16) {
                state = (h << (w & 0x1f)) + (state ^ h2);
            } else {
                h = h2 - state;
            }
            h -= state * h - Integer.rotateLeft(h2, w & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 9) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Starts from BitMixer.mixSingle(value), using a fresh BitMixer on each call.
     */
    public int mixInt(int value) {
        // The result of mixSingle is folded in several times: with seed into x, into u, and into
        // the rounds that follow.
        int mixed = new BitMixer().mixSingle(value);
        int x = seed ^ mixed;
        int t = 0xe0a8b3c ^ Integer.reverseBytes(x);
        int u = t - (t ^ mixed);
        int w = x - u * u;
        Integer.highestOneBit(mixed);
        int rounds = 3;
        int y;
        int z;
        // y and z are overwritten on every round from w, which does not change inside the loop. So
        // only the last round counts, with rounds = 1, giving z = (w + 1) * 261.
        do {
            y = w >>> (w & 0x1f);
            z = (w + rounds) * 261;
        } while (--rounds > 0);
        int v = w + seed;
        int r = z + (((y | v) ^ y & 0x3cf) + (y - z));
        for (int j = 0; j < 3; j++) {
            r -= (v + v) * 145;
            y ^= (v + r) * 407;
        }
        return Integer.rotateLeft(r, 21) ^ v ^ y;
    }

    /**
     * Produces one printable character per input character, for up to 64 characters.
     */
    public String scrambleString(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572102;
        int h2 = reverseBytes ^ 0xe0a8b86;
        String s = input == null ? "" : input;
        int maxLen = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            s.charAt(maxLen - 1 - i);
            if (state << (h & 0x1f) <= h) {
                h -= Integer.highestOneBit(state) ^ state ^ (h ^ h2);
                h2 -= (state + h) * 345 ^ Integer.rotateLeft(h2, state & 0x1f);
            } else {
                h2 += (Integer.bitCount(h) ^ h2) - (h2 ^ h2);
            }
            int t = h - (state - (Integer.highestOneBit(seed) ^ h2));
            state = t ^ h - t;
            // Adding 32 to the low six bits gives a char code from 32 to 95. For example, bits 0
            // give a space and bits 63 give an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 20) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String scrambleStringAlt(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572291;
        int h2 = reverseBytes ^ 0xe0a8c43;
        String s = input == null ? "" : input;
        int maxLen = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(maxLen - 1 - i);
            int t = state + (Integer.rotateRight(h2, h & 0x1f) - Integer.rotateRight(h2, h2 & 0x1f));
            h = h - (c + h2) - ((t | t) ^ t & 0x3e1);
            // Four rounds that alternately rebuild h2 and h. Each j is mixed into h, so the number
            // of rounds changes the result.
            for (int j = 0; j < 4; j++) {
                h2 = t + h;
                h = (h2 + j) * 687 + t * h2;
            }
            for (int j = 0; j < 2; j++) {
                h2 = Integer.reverseBytes(t) ^ h;
            }
            state = t + (Integer.reverse(seed) ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 29) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String scrambleStringTwo(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572738;
        int h2 = reverseBytes ^ 0xe0a8e02;
        String s = input == null ? "" : input;
        int maxLen = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(maxLen - 1 - i);
            state += Integer.reverse(seed) ^ h2;
            int rounds = 3;
            // Three rounds that update h and state in turn. Each round's state change depends on
            // h2, which stays fixed within the loop.
            do {
                h ^= h2 * state;
                state += Integer.highestOneBit(h2) ^ h2;
            } while (--rounds > 0);
            for (int j = 2; j-- > 0;) {
                if (h * h2 <= h2) {
                    h2 ^= Integer.rotateLeft(h2, seed & 0x1f);
                } else {
                    h ^= h2 - h2;
                }
            }
            int t = h + (h2 - state ^ Integer.rotateLeft(h, c & 0x1f));
            h = t - (seed ^ t);
            h2 = (Integer.reverse(c) ^ h | h) ^ h & 0xe ^ (seed ^ state);
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reverse-order scrambler whose first step is a branch chosen from bits of state.
     */
    public String scrambleStringThree(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572418;
        int h2 = reverseBytes ^ 0xe0a8cc2;
        String s = input == null ? "" : input;
        int maxLen = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(maxLen - 1 - i);
            int shift = h2 & 0x1f;
            // Shifts state right by the low five bits of h2 and keeps the low two bits. Values 0
            // and 1 skip the block, so h2 changes here only for 2 or 3.
            int branch = state >>> shift & 3;
            if (branch != 0 && branch != 1) {
                int t;
                if (branch != 2) {
                    if (branch != 3) {
                        int rotated = Integer.rotateRight(h2, state & 0x1f);
                        h2 = h2 * seed ^ rotated;
                    } else {
                        t = h2 * h;
                        h2 ^= t;
                    }
                } else {
                    t = Integer.rotateRight(h, shift);
                    h2 ^= t;
                }
            }
            // state is rebuilt from seed, h2 and h2 rotated by the character's low five bits. This
            // is where the character enters the mix.
            state = (seed | h2) ^ h2 & 0x8b ^ Integer.rotateRight(h2, c & 0x1f);
            h -= state * h;
            int u = h2 + (state >>> (h2 & 0x1f));
            h2 = u ^ ((state | state) ^ state & 0x161 ^ (Integer.reverse(u) ^ h));
            sb.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward splitter. A piece ends when the low two bits of the final mix are both zero.
     */
    public List<String> splitWordsAlt(String s) {
        int state = seed;
        int h = 0xe0a8d19 ^ Integer.bitCount(state);
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(i);
            int t = state - state;
            int base = seed;
            int branch = t >> (base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += (Integer.reverse(state) ^ t) - Integer.rotateRight(t, t & 0x1f);
                    } else {
                        state ^= h * t ^ t >> (t & 0x1f);
                    }
                } else {
                    t -= ((t | base) ^ t & 0x72) + (base + h);
                }
            } else {
                state -= (h | t) ^ h & 0x180;
            }
            // h takes twice the current state with wrapping, and state then absorbs h shifted
            // right by seed's low five bits.
            h += state + state;
            int u = t + (((t | h) ^ t & 0x1d1) + (t + state) * 825);
            state += h >> (seed & 0x1f);
            current.append(c);
            if (((Integer.rotateLeft(u * state + (state >>> (u & 0x1f)), 13) + h ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Forward splitter that cuts where bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitWordsTwo(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235571875;
        int h2 = reverseBytes ^ 0xe0a8aa3;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(i);
            if (((h2 | h) ^ h2 & 0x13b) != h) {
                int base = seed;
                state ^= ((state | base) ^ state & 0xd7) - h2 * h2;
                h += state - base;
            } else {
                h2 -= (state ^ h) + (h - state);
            }
            // Four subtractions of the same rotation, because h and h2 do not change inside the
            // loop. This equals subtracting four times that rotation, with wrapping.
            for (int j = 0; j < 4; j++) {
                state -= Integer.rotateRight(h, h2 & 0x1f);
            }
            // The character enters here through h + c and then reaches h, state and h2 over the
            // next lines.
            int t = (h + c) * 571 + (h - state);
            h ^= Integer.reverse(t);
            state = t + (h2 ^ c) - (seed + h2) * 165;
            int shift = c & 0x1f;
            h2 -= (state >> shift) - Integer.rotateRight(state, shift);
            current.append(c);
            if (((Integer.rotateLeft(h, 25) + h2 ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Splits while reading characters from last to first, so the pieces hold reversed text and are
     * returned as an array.
     */
    public String[] splitChunksTwo(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xe0a8bcd;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int t = h - (235572173 + state) * 325;
            int shift = c & 0x1f;
            int u = state - Integer.rotateLeft(state, shift);
            // The low two bits of (u + u) * 455 choose whether t or u changes for this character.
            int branch = (u + u) * 455 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += 0xe0a8bcd ^ c;
                } else {
                    u -= Integer.rotateRight(t, u & 0x1f);
                }
            } else {
                u += Integer.rotateLeft(235572173, shift) - ((0xe0a8bcd | t) ^ 0x148);
            }
            h = t - (788263954 - ((0xe0a8bcd | c) ^ 0x1c0));
            state = u ^ (235572173 + h ^ h + h);
            current.append(c);
            // The cut test uses bits 0 and 2, with mask 5.
            if (((Integer.rotateLeft(235572173, 15) ^ state ^ h) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Spreads characters over nine counters. The array always has nine slots, and all of them stay
     * zero for an empty or null string.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572754;
        int h2 = reverse ^ 0xe0a8e12;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            int t = h - ((h ^ h) - (state + state) * 539);
            int u = state * c + (seed + h2) * 161;
            state = u - (h2 + u) * 557;
            h2 += state;
            h = t - h2 * h2;
            // Two passes. Each either rewrites h from its own bit reversal or rotates state by 0
            // and then by 1, depending on whether (state + j) * 277 equals h2.
            for (int j = 0; j < 2; j++) {
                if ((state + j) * 277 != h2) {
                    h -= (Integer.reverse(h) ^ h) + (h + h) * 833;
                } else {
                    state = Integer.rotateLeft(state, j & 0x1f);
                }
            }
            int branch = (Integer.lowestOneBit(h) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (h | h2) ^ h & 0x274;
                    } else {
                        h2 = h2 * h ^ h - seed;
                    }
                } else {
                    h2 = Integer.rotateLeft(state, state & 0x1f) + (state >> (h2 & 0x1f));
                }
            } else {
                h2 = (seed | h) ^ h & 0x3b1;
            }
            // Masking and % 9 give an index from 0 to 8. The increment is (h2 & 3) + 1, which is 1
            // to 4, so for "abc" the nine counters add up to between 3 and 12.
            buckets[((Integer.rotateLeft(h, 4) ^ state ^ h2) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if there is
     * none. target also starts the state through seed ^ target.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int h = 235572659;
        int h2 = bitCount ^ 0xe0a8db3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += h * h2 ^ h - v;
            int base = seed;
            h2 = (h2 ^ (x - x ^ ((h | base) ^ h & 0x19a))) + ((h | base) ^ h & 0x13f);
            if (h2 - h2 > x) {
                int t = x + (Integer.lowestOneBit(v) ^ h);
                x = t - ((t | h2) ^ t & 0xe8);
            } else {
                x += (h2 | base) ^ h2 & 0x159;
            }
            // found is overwritten on each match, so a later match replaces an earlier one and the
            // last index wins.
            if ((Integer.rotateLeft(h, 2) - h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same last-match search as findIndex. The mix compared with target here combines h, h2 and
     * the element-dependent t.
     */
    public int findIndexAlt(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int h = 235571787;
        int h2 = bitCount ^ 0xe0a8a4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h2 + h2) * 31;
            // Two passes, with j = 1 and then j = 0, each folding v into t and then t into h.
            for (int j = 2; j-- > 0;) {
                t ^= (h | v) ^ h & 0x1a7;
                h ^= seed * t - (h - t);
            }
            int u = h2 ^ (Integer.highestOneBit(h) ^ h);
            h2 = u ^ u + v;
            h += ((v | t) ^ t & 0x1a5) + (h + h2);
            if ((Integer.rotateLeft(h, 18) + h2 ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reverse-order string hash. Its state starts from the byte-reversed seed2 XOR seed.
     */
    public int hashStringThree(String s, int seed2) {
        int x = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235571999;
        int h2 = reverseBytes ^ 0xe0a8b1f;
        String str = s == null ? "" : s;
        int maxLen = Math.min(str.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = str.charAt(maxLen - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Runs twice. Each pass adds to either h2 or h depending on how a multiple of h2 +
                // x compares with h.
                if ((h2 + x) * 781 <= h) {
                    h2 += Integer.rotateLeft(x, h & 0x1f);
                } else {
                    h += Integer.highestOneBit(x) ^ x;
                }
            }
            int t = h - (((h | c) ^ h & 0x19c) - (Integer.lowestOneBit(seed) ^ h)) - h2 * c;
            int base = seed;
            h = t - base ^ t >>> (base & 0x1f);
            // The low two bits of h2 XOR seed choose how h or x is rewritten after the character
            // has been mixed in.
            int branch = (h2 ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = (h + c) * 77 ^ base + h2;
                    } else {
                        h = Integer.rotateRight(x, x & 0x1f);
                    }
                } else {
                    h -= Integer.rotateLeft(h, h & 0x1f);
                }
            } else {
                x = x & 0xf0 ^ (x | base);
            }
            x += h ^ h2;
        }
        return Integer.rotateLeft(h, 15) + h2 ^ x;
    }

    /**
     * Reverse-order long folder whose four rounds of updates to h2 are driven by t and u.
     */
    public long mixLongsTwo(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235571975;
        int h2 = bitCount ^ 0xe0a8b07;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int shift = h & 0x1f;
            h2 ^= Integer.rotateRight(h, shift) - (h << shift);
            int t = h ^ (Integer.reverseBytes(h) ^ h2);
            int u = state ^ h2 * h2;
            // Three passes, with j = 2, 1 and 0. h2 is rebuilt unless u + t happens to equal the
            // current j.
            for (int j = 3; j-- > 0;) {
                if (u + t != j) {
                    h2 = t - seed - (u + u);
                } else {
                    t += ((u | h2) ^ u & 0x25a) - (Integer.lowestOneBit(t) ^ t);
                }
            }
            // Both terms are taken from h2 before the loop below changes it.
            int[] terms = {(h2 | h2) ^ h2 & 0x13c, Integer.rotateLeft(h2, u & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h2 = Integer.rotateRight(h2, t & 0x1f) ^ ((terms[j] | t) ^ t & 0x246);
            }
            h = t ^ (seed + u) * 479 - (Integer.lowestOneBit(t) ^ t);
            state = u + ((seed + u) * 989 - (u - h2));
        }
        return (long) (Integer.rotateLeft(h, 17) ^ state ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed using fixed formulas and no loop over inputs.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int t = Integer.bitCount(x) ^ 0xe0a8b7d;
        int u = 0xe0a8b7d ^ (Integer.highestOneBit(x) ^ t) + (value + x) * 965;
        int w = t ^ (u >> 1) - Integer.rotateLeft(x, u & 0x1f);
        int base = seed;
        int y = w ^ w * base + ((base | u) ^ u & 0x337);
        int z = u + (y + x);
        Integer.rotateLeft(y, x & 0x1f);
        // Four rounds. Each new x depends on the old x through x * z, while y and z stay fixed.
        for (int j = 0; j < 4; j++) {
            x = (y + z) * 923 - x * z;
        }
        return Integer.rotateLeft(z - (x << (z & 0x1f)), 23) - y ^ x;
    }

    /**
     * A gcd-based mixer like gcdMix. Here the operand offsets come from the low bytes of x and w.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverseBytes(x) ^ 0xe0a8b85;
        int u = 235572101 + ((x >> 5) - (235572101 + t)) + (x + t);
        int rounds = 3;
        // Three rounds that feed t back into itself. The rotation distance comes from the low five
        // bits of a.
        do {
            t = (t ^ (u ^ u) - Integer.rotateRight(t, a & 0x1f)) + (seed + x) * 767;
        } while (--rounds > 0);
        int w = u + ((x + u) * 843 ^ x * t) - (t - x - x * a);
        // The same long widening and +1 offsets as gcdMix, so both operands are at least 1 and the
        // loop below ends.
        long ax = Math.abs((long) a) + (x & 0xff) + 1L;
        long bx = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's gcd
        while (bx != 0L) {
            final long tmp = ax % bx;
            ax = bx;
            bx = tmp;
        }
        return ax ^ (x ^ Integer.rotateLeft(w, 6) ^ t);
    }

    /**
     * Another counter with the trimmed-string-plus-hex-suffix key. The suffix here comes from h,
     * h2 and state as they stand after each element.
     */
    public Map<String, Integer> countHashedEntriesTwo(String[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572018;
        int h2 = bitCount ^ 0xe0a8b32;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.lowestOneBit(h);
            // Three rounds. h2 and state do not change inside the loop, so each round uses the
            // same state.
            for (int j = 0; j < 3; j++) {
                h ^= (state | h) ^ state & 0xf;
            }
            int base = seed;
            int t = state - (h - h + (state + base) * 569);
            h ^= Integer.rotateLeft(t, base & 0x1f);
            state = t + ((Integer.bitCount(seed) ^ h) + (h2 >> (seed & 0x1f)));
            String raw = a[i];
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) + h2 ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Running values that subtract each element's packed mix from acc, as in prefixMixLongs, but
     * with a different state update.
     */
    public long[] prefixMixLongsThree(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572514;
        int h2 = reverseBytes ^ 0xe0a8d22;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h - (h2 + state) * 531;
            int shift = t & 0x1f;
            int u = h2 + (state << shift ^ (t ^ h2));
            for (int j = 2; j-- > 0;) {
                // This loop runs with j = 1 and then j = 0. With j = 0, t * j is 0, so the first
                // choice applies only when t is 0.
                u ^= t * j == t ? t - seed : (Integer.bitCount(t) ^ state) - Integer.rotateLeft(t, shift);
            }
            state ^= (u >>> (state & 0x1f)) - state * v;
            int rounds = 4;
            int w;
            // w is overwritten on each round with t * rounds, so only the final round counts, with
            // rounds = 1, leaving w equal to t.
            do {
                Integer.rotateLeft(t, seed & 0x1f);
                w = t * rounds;
            } while (--rounds > 0);
            h = t + ((t + state) * 163 ^ Integer.rotateRight(t, w & 0x1f));
            h2 = Integer.reverseBytes(seed) ^ w ^ h >> (v & 0x1f) ^ w;
            acc -= (long) (Integer.rotateLeft(h, 10) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long mixLongsSix(long[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 235572238;
        int h2 = reverse ^ 0xe0a8c0e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int base = seed;
            int t = h2 ^ (state + base) * 905 - ((int) (v ^ v >>> 32) ^ state);
            int u = state + (t >> (state & 0x1f));
            // Masks h with 0x3da, ORs in u and keeps the low two bits to choose how u or t
            // changes.
            int branch = ((h | u) ^ h & 0x3da) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u += base + t - (u + u) * 63;
                } else {
                    t ^= Integer.rotateLeft(t, u & 0x1f);
                }
            } else {
                u ^= t ^ t;
            }
            h -= u + t - t * u;
            h2 = t - ((t | t) ^ t & 0x303);
            if ((seed ^ h2) != h2) {
                state = u - Integer.rotateLeft(u, h2 & 0x1f);
                h = (Integer.lowestOneBit(seed) ^ h) - Integer.rotateLeft(h2, h & 0x1f);
            } else {
                state = u ^ h - h2;
            }
        }
        return (long) (Integer.rotateLeft(h, 24) - h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Fills a copy with one mixed value per position and then sorts it with the same selection
     * sort as selectionSortInts.
     */
    public int[] selectionSortIntsTwo(int[] a, boolean desc) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xe0a8aa1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (state | 0xe0a8aa1) ^ 0x21;
            int u;
            if (t * t == h) {
                int w = t - ((Integer.bitCount(h) ^ h) - (235571873 >>> (seed & 0x1f)));
                u = Integer.rotateRight(h, w & 0x1f) - (w ^ Integer.lowestOneBit(seed));
            } else {
                u = t - (seed + t - (t >>> (t & 0x1f)));
            }
            h -= (u + u) * 167;
            state = u - (u - u - (h ^ u));
            copy[i] = Integer.rotateLeft(235571873, 22) - h ^ state;
        }
        // The same selection sort as in selectionSortInts, with desc choosing between the smallest
        // and the largest value for each position.
        for (int first = 0; first < n - 1; first++) {
            int best = first;
            for (int next = first + 1; next < n; next++) {
                if (desc ? copy[next] > copy[best] : copy[next] < copy[best]) {
                    best = next;
                }
            }
            int tmp = copy[first];
            copy[first] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Produces one int per input position from state that carries across positions.
     */
    public int[] mixIntsTwo(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 235572636;
        int h2 = reverseBytes ^ 0xe0a8d9c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h ^ h2;
            Integer.rotateRight(h, h2 & 0x1f);
            for (int j = 0; j < 2; j++) {
                state -= t;
            }
            Integer.reverse(h);
            int u = state + h2;
            h = u * 881;
            // The branch comes from state rotated by seed's low five bits, so the same state can
            // choose differently under another seed.
            int branch = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (Integer.lowestOneBit(h2) ^ h) - ((seed | state) ^ state & 0x3c9);
                    } else {
                        h -= (state | h) ^ state & 0x362;
                    }
                } else {
                    h2 = Integer.rotateRight(state, h & 0x1f) - seed * h;
                }
            } else {
                h = u ^ h;
            }
            state = state << (h2 & 0x1f) ^ state + h2;
            out[i] = Integer.rotateLeft(h, 3) + h2 ^ state;
        }
        return out;
    }

    public int[] mixIntsThree(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572451;
        int h2 = bitCount ^ 0xe0a8ce3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 2; j-- > 0;) {
                h -= (state + state) * 723 == j ? (h2 ^ h) + (Integer.reverseBytes(seed) ^ h) : state + h;
            }
            h2 -= h >> (state & 0x1f) ^ h * v;
            h -= Integer.rotateLeft(h, h & 0x1f) + ((h2 | v) ^ h2 & 0x1e3);
            int t = h2 ^ h2;
            state -= Integer.lowestOneBit(h2) ^ h ^ t;
            // The low two bits of (h2 + h2) * 909 choose which of state, h or h2 gets a final
            // adjustment.
            int branch = (h2 + h2) * 909 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h2 -= (Integer.reverse(state) ^ state) - ((h | h) ^ h & 0x233);
                        } else {
                            state ^= (v | state) ^ state & 0x180 ^ h * state;
                        }
                    } else {
                        state = Integer.rotateLeft(state, state & 0x1f) + t;
                    }
                } else {
                    h += h + h2 - Integer.rotateRight(h, v & 0x1f);
                }
            } else {
                h2 ^= h - h;
            }
            out[i] = Integer.rotateLeft(h, 4) - h2 ^ state;
        }
        return out;
    }

    /**
     * Single-int mixer that starts from the byte-reversed value XOR seed.
     */
    public int mixIntTwo(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235572199;
        int h2 = reverseBytes ^ 0xe0a8be7;
        int t = x + 235572199 * h2;
        int u = h2 ^ 235572199 * t;
        int base = seed;
        // Subtraction binds tighter than &, so the low two bits of t - seed choose how u or h
        // changes.
        int branch = t - base & 3;
        if (branch != 0) {
            if (branch != 1) {
                u = Integer.rotateLeft(u, 7) - (t ^ 0xe0a8be7);
            } else {
                h = 235572199 - (u - t - (u - base));
            }
        } else {
            h = 235572199 + (Integer.reverse(base) ^ 0xe0a8be7 ^ (u + t) * 873);
        }
        int w = h + (u - value ^ u << (value & 0x1f));
        // Four rounds. Each one doubles w and adds terms built from u with wrapping arithmetic.
        for (int j = 0; j < 4; j++) {
            u ^= Integer.lowestOneBit(seed) ^ u;
            w += w + u - (w ^ u);
        }
        int y = t - (w * u + (w + w));
        return y ^ Integer.rotateLeft(w, 21) - (y - u);
    }

    /**
     * Another mixed-copy selection sort. Here each position's value comes from h, h2 and state
     * after four rounds of masking.
     */
    public int[] selectionSortIntsThree(int[] a, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572172;
        int h2 = bitCount ^ 0xe0a8bcc;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.rotateRight(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                h ^= h - h ^ ((h2 | h) ^ h2 & 0x21a);
            }
            int t = (h + h) * 677;
            int base = seed;
            // The test uses the wrapped product h2 * seed, so its result can change sign with
            // overflow.
            if (h2 * base > 19) {
                h2 ^= Integer.rotateRight(h2, h2 & 0x1f);
                state += t - t - (t - seed);
            } else {
                t = (state + t) * 315 - (t + base) * 955;
            }
            int u = h2 - t;
            state = state ^ Integer.lowestOneBit(state) ^ u;
            h = t + (seed + state) * 551;
            copy[i] = Integer.rotateLeft(h, 23) ^ state ^ h2;
        }
        for (int first = 0; first < n - 1; first++) {
            int best = first;
            for (int next = first + 1; next < n; next++) {
                if (desc ? copy[next] > copy[best] : copy[next] < copy[best]) {
                    best = next;
                }
            }
            int tmp = copy[first];
            copy[first] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Same prefix-and-suffix key copy as prefixMapKeys, but here each key's hashCode enters state,
     * so the suffix reflects the key's contents as well as its position in the iteration.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 235572527;
        int h2 = bitCount ^ 0xe0a8d2f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int ck = k.hashCode();
            int t = h + ((h | h) ^ h & 0x345);
            h2 = (h2 << (t & 0x1f)) - ((h2 | state) ^ state & 0x23d);
            int base = seed;
            int u = state - (t ^ base);
            // The key's hash enters state here. The three XORs with t on the next lines cancel
            // down to a single XOR with t, since the count is odd.
            state = u + (ck + u + (base + t));
            for (int j = 0; j < 3; j++) {
                state ^= t;
                h2 += h2 ^ j;
            }
            h = t - (seed + t);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 7) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Salted byte mixer. Each byte enters h2 through its bit count.
     */
    public byte[] mixBytesFour(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235572621;
        int h2 = reverseBytes ^ 0xe0a8d8d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int base = seed;
            // The conditional chooses between two subtractions from h according to whether a
            // masked mix of h2 and seed is positive.
            int t = h - (((h2 | base) ^ h2 & 0x5c) > 0 ? (Integer.bitCount(x) ^ h2) + Integer.rotateRight(x, h2 & 0x1f)
                    : (base ^ h) - Integer.rotateRight(x, h & 0x1f));
            h2 -= Integer.bitCount(b) ^ t;
            int u = t - (h2 >>> (t & 0x1f));
            x ^= x - h2;
            h = u - (u >>> (h2 & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(h, 23) ^ x ^ h2);
        }
        return out;
    }

    /**
     * A gcd-based mixer whose operand offsets come from the low bytes of x and of the value y that
     * the rounds below produce.
     */
    public long gcdMixTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0xe0a8b69;
        int u = x + x;
        int w = (t >>> (seed & 0x1f)) + u;
        // Three rounds that square w with wrapping and add fixed multiples of u and x.
        for (int j = 0; j < 3; j++) {
            w = w + (u * 465 + w * w) ^ (x + 235572073) * 351;
        }
        int y = 235572073 - (w & 0x23c ^ (w | w));
        int z = y ^ a;
        long ax = Math.abs((long) a) + (x & 0xff) + 1L;
        long bx = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's gcd
        while (bx != 0L) {
            final long tmp = ax % bx;
            ax = bx;
            bx = tmp;
        }
        return ax ^ (x ^ Integer.rotateLeft(y, 10) + z);
    }

    /**
     * Mixes two ints and seed with fixed formulas. a also appears on its own in several terms, so
     * swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int h = 235572208;
        int h2 = reverse ^ 0xe0a8bf0;
        int t = x ^ 235572208 - a;
        int u;
        if (((0xe0a8bf0 | a) ^ 0xa0) == 235572208) {
            int w = t - h2;
            u = t + (w + w);
            h2 ^= 0xe0a8bf0 ^ a;
        } else {
            u = Integer.rotateLeft(t, 16) - (t + t);
        }
        for (int j = 0; j < 4; j++) {
            // Because addition wraps, whether u + h2 is at least u depends on overflow, not only
            // on the sign of h2.
            if (u + h2 >= u) {
                h2 ^= h + h2 ^ ((h2 | h) ^ h2 & 0x8c);
            } else {
                h = h + h2 + (u + u);
            }
        }
        int w = Integer.rotateLeft(h, h & 0x1f) - (h2 - a);
        return Integer.rotateLeft(h + (h - u + (w + h)), 9) - w ^ u;
    }

    /**
     * Returns each value multiplied by a factor from 1 to 128 and divided by |h| + 1. The divisor
     * is at least 1, so it is never zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xe0a8d16;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so the upper bits,
            // including the sign and most of the exponent, do not affect the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateLeft(h, bits & 0x1f) - 235572502 * state;
            for (int j = 2; j-- > 0;) {
                t ^= Integer.rotateRight(state, seed & 0x1f);
                state += Integer.rotateRight(t, state & 0x1f);
            }
            int u = t + ((0xe0a8d16 | bits) ^ 4);
            int w = seed + u;
            h = u - (Integer.reverseBytes(235572502) ^ w);
            state = w - (Integer.rotateLeft(w, w & 0x1f) - (h ^ h));
            // The multiplier and the divisor are both positive and finite, so a NaN input stays
            // NaN, an infinite input stays infinite with its sign, and zero stays zero with its
            // sign.
            out[i] = values[i] * (((Integer.rotateLeft(235572502, 3) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public int findIndexTwo(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 235572508;
        int h2 = reverseBytes ^ 0xe0a8d1c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 - ((h2 + h) * 625 ^ (Integer.highestOneBit(h) ^ h2));
            int u = t - (t ^ h ^ (x + x) * 781);
            int w = h ^ x - u;
            int rounds = 3;
            do {
                u ^= (u + u) * 341;
                w += ((x | w) ^ x & 3) - (x + w) * 65;
            } while (--rounds > 0);
            if (Integer.rotateRight(u, seed & 0x1f) < v) {
                w -= w * v;
                h2 = w * v + (u - u);
            } else {
                h2 = (u + x) * 113;
            }
            int shifted = w >>> (v & 0x1f);
            h = w ^ seed ^ shifted;
            if ((Integer.rotateLeft(h, 13) + h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates up to 64 packed longs. Their state starts from seed XOR count.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int h = 235572199;
        int h2 = bitCount ^ 0xe0a8be7;
        List<Long> out = new ArrayList<Long>();
        // Clamps count to the range 0 to 64. For count = 100 the list has 64 entries. For count =
        // -5 it is empty, although -5 still went into x.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0, so the first generated value mixes in the
            // largest index.
            int rev = limit - 1 - i;
            int t = x - (h2 - h2 - (h ^ rev));
            h += rev ^ h2;
            x = t - (h2 - h);
            for (int j = 0; j < 2; j++) {
                if ((h2 ^ h) == h) {
                    h2 -= Integer.reverseBytes(x) ^ h ^ (x + h2) * 165;
                } else {
                    h2 ^= x - j ^ h2 * h2;
                }
            }
            h2 = (Integer.bitCount(x) ^ h) - Integer.rotateRight(h2, h & 0x1f);
            // The same high/low packing as mixLongs, with one long appended per step.
            out.add((long) (Integer.rotateLeft(h, 2) - h2 ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }
}
