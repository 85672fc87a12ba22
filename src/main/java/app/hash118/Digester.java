/*
 * Turns strings, int arrays, token arrays, doubles and single ints into derived hashes, split
 * pieces, bucket maps, token counts, sorted mixed values and match indexes, all driven by the
 * public field state. Each method starts its local mixers from state, often through reverse,
 * reverseBytes or bitCount and an XOR constant. It advances them once per input element and builds
 * its result from them, so every output depends on both the input and the current state. No method
 * assigns state, so calls do not affect one another, but assigning state between calls changes
 * later results. Null inputs count as empty, strings are read to at most 64 characters and arrays
 * to at most 32 elements.
 */
package app.hash118;

import app.hash64.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method keeps its running mixers in local variables; the only instance field any method
 * reads is state.
 */
public final class Digester {
    /**
     * Seed for every method: it is read but never assigned inside this class, so a caller that
     * changes it changes all later results.
     */
    public int state = 137384;
    public final long mixConstant;

    public Digester() {
        mixConstant = 975919461L;
    }

    /**
     * Counts weighted hits into five bins while walking the first 64 characters from the last of
     * them back to the first. Each character adds 1 to 4 to one bin, so the bin total lies between
     * the number of characters read and four times that; null or empty input returns five zeros.
     */
    public int[] histogram5(String input) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int mix = 975920180;
        int hash = bitCount ^ 0x3A2B5C34;
        String str = input != null ? input : "";
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < limit; i++) {
            // Reads in reverse over the truncated prefix: for a 100-character input only indexes 0
            // to 63 are used, starting at 63; for "abc" the order is c, b, a.
            int ch = str.charAt(limit - 1 - i);
            int current = state;
            // The selector is two bits, 0 to 3; values 2 and 3 both take the default branch.
            switch ((seed ^ current) & 3) {
                case 0:
                    mix = (current + hash) * 87;
                    break;
                case 1:
                    mix += mix >>> (current & 31);
                    break;
                default:
                    hash -= Integer.rotateLeft(mix, ch & 31) + (mix - hash);
                    break;
            }
            int prod = mix * ch;
            Integer.highestOneBit(hash);
            for (int k = 0; k < 2; k++) {
                // Parses as mix += (prod + mix) ^ (prod >> (hash & 31)), since + and >> both bind
                // tighter than ^.
                mix += prod + mix ^ prod >> (hash & 31);
            }
            int folded = prod + ((mix ^ prod) + prod * hash);
            seed = Integer.rotateRight(folded, folded & 31) + (ch ^ hash);
            hash = seed + hash - (hash ^ Integer.bitCount(seed));
            int mixed = (Integer.rotateLeft(mix, 25) - hash) ^ seed;
            // Clearing the sign bit keeps the index non-negative before % 5: mixed = -7 becomes
            // 2147483641, which picks bin 1; the weight (hash & 3) + 1 is 1 to 4.
            bins[(mixed & Integer.MAX_VALUE) % 5] += (hash & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds one mixed value per input slot, at most 32, from the running seed, prev and hash
     * mixers, then orders those values with an insertion sort; the result has the capped length
     * and holds the derived values.
     */
    public int[] sortIntsOrdered(int[] arr, boolean ascending) {
        int seed = state;
        int reverse = Integer.reverse(seed);
        int prev = 975920032;
        int hash = reverse ^ 0x3A2B5BA0;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int elem = arr[idx];
            int base = (hash + prev) * 515 + (hash ^ hash);
            for (int k = 0; k < 2; k++) {
                seed ^= seed - prev;
            }
            for (int k = 0; k < 2; k++) {
                if ((prev ^ base) >= base) {
                    // Parses as (state | seed) ^ (seed & 121), because & binds before ^ and ^
                    // before |.
                    prev = (state | seed) ^ seed & 121;
                } else {
                    seed ^= (seed + k) * 755;
                }
            }
            int step = base - (base + seed) * 731;
            prev -= (seed + seed) * 939;
            int tmp = step - (step ^ step ^ ((seed | prev) ^ seed & 65));
            hash = (prev + prev) * 231 ^ (seed + tmp) * 745 ^ tmp;
            buf[idx] = Integer.rotateLeft(prev, 21) ^ seed ^ hash;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < size; i++) {
            int key = buf[i];
            int j = i - 1;
            // The strict comparison stops shifting at an equal value, so a key lands after any
            // equal earlier one; with ascending false the test flips, e.g. {5, 1, 3} becomes {1,
            // 3, 5} ascending and {5, 3, 1} descending.
            while (j >= 0 && (ascending ? buf[j] > key : buf[j] < key)) {
                buf[j + 1] = buf[j];
                j--;
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Distributes transformed copies of up to 32 values into buckets keyed 0 to 15; each stored
     * value is v ^ s with s already advanced for that element. The LinkedHashMap lists buckets in
     * the order they first get a value, buckets that get nothing are absent, and null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
        int reverse = Integer.reverse(state);
        int m = 975919981;
        int s = reverse ^ 0x3A2B5B6D;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // Parses as s - v + ((m | s) ^ (m & 43)).
            int base = s - v + ((m | s) ^ m & 43);
            int current = state;
            // Shifts s right by the low five bits of state and keeps two bits, choosing one of
            // cases 0 to 3.
            switch ((s >>> (current & 31)) & 3) {
                case 0:
                    m += (m + m) * 567 - (Integer.reverseBytes(s) ^ m);
                    break;
                case 1:
                    base ^= Integer.rotateRight(base, v & 31);
                    break;
                case 2:
                    s += base >> (base & 31);
                    break;
                case 3:
                    base = base & 177 ^ (base | v);
                    base ^= current ^ m;
                    break;
                default:
                    m += (m + v) * 813 - (Integer.reverse(current) ^ m);
                    break;
            }
            int mixed = s - base + s * v;
            int lob = Integer.lowestOneBit(mixed);
            // The inner term parses as (state | mixed) ^ (mixed & 98).
            int next = s + ((lob ^ s) - ((state | mixed) ^ mixed & 98));
            int rrot = Integer.rotateRight(mixed, m & 31) + ((mixed & 192) ^ (mixed | 1));
            s = next - (rrot + m);
            int rl = Integer.rotateLeft(m, 10);
            // Masking with Integer.MAX_VALUE keeps idx non-negative so idx % 16 lies in 0 to 15; a
            // raw value of -1 becomes 2147483647 and lands in bucket 15.
            int idx = ((rl + s) ^ rrot) & Integer.MAX_VALUE;
            int bucket = idx % 16;
            // Creates a bucket's list on its first value, so the map holds only non-empty buckets.
            List<Integer> b = map.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                map.put(bucket, b);
            }
            b.add(v ^ s);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order: each character joins
     * the current piece, and the piece closes after it whenever bit 1 of diff is clear. Joining
     * the pieces gives back the truncated input; null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 975920309;
        int val = reverseBytes ^ 0x3A2B5CB5;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The shift distance comes from seed, which this method never reassigns, so every
            // iteration shifts hash by the same distance.
            int sh = hash << (seed & 31);
            int current = state;
            int mix = val + ((sh | current) ^ sh & 909);
            hash = sh ^ (current + mix) * 239;
            Integer.bitCount(hash);
            for (int k = 0; k < 4; k++) {
                mix ^= mix - mix - ((hash | hash) ^ hash & 972);
            }
            // The character enters val here, so each later split decision depends on the
            // characters read so far.
            val = mix + ((mix ^ mix) + mix * hash) + (state + seed - hash * c);
            cur = cur.append(c);
            int rot = Integer.rotateLeft(hash, 12);
            int diff = (rot - val) ^ seed;
            // Bit 1 clear closes the piece, so a piece can be one character: diff = 4 (binary 100)
            // closes it, diff = 6 (110) does not.
            if ((diff & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no read character is dropped.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        // Passing an array of exactly list.size() makes toArray fill and return that same array.
        String[] out = new String[list.size()];
        return list.toArray(out);
    }

    /**
     * Groups up to 32 values into seven buckets keyed 0 to 6, storing v ^ hash. The mixers s, m
     * and hash carry over between elements, so an element's bucket depends on every element before
     * it; bucket order is first-seen order.
     */
    public Map<Integer, List<Integer>> groupByResidue7(int[] arr) {
        int s = state;
        int reverse = Integer.reverse(s);
        int m = 975920025;
        int hash = reverse ^ 0x3A2B5B99;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            // Parses as (hash ^ (state * hash - (s - m))) * s.
            hash = (hash ^ state * hash - (s - m)) * s;
            s += (s | m) ^ s & 232 ^ (s ^ m);
            for (int k = 3; k > 0; k--) {
                // The test reads only m and hash, which the loop body does not change, so all
                // three rounds take the same branch.
                if (m >>> (m & 31) >= hash) {
                    s -= Integer.rotateLeft(m, v & 31);
                } else {
                    s ^= Integer.highestOneBit(hash) ^ m;
                }
            }
            int shift = v & 31;
            // The three derived values are folded into s one by one; hash >> shift is an
            // arithmetic shift by the element's low five bits.
            int[] arr2 = {hash - m, s + hash, hash >> shift};
            for (int k = 0; k < 3; k++) s ^= (hash ^ m) + (arr2[k] ^ m);
            m -= ((m | v) ^ m & 629) + (m >> shift);
            int rl = Integer.rotateLeft(m, 3);
            // Same masking as groupByBucket16; for example idx = 2147483647 gives 2147483647 % 7 =
            // 1.
            int idx = ((rl + hash) ^ s) & Integer.MAX_VALUE;
            int bucket = idx % 7;
            List<Integer> b = map.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                map.put(bucket, b);
            }
            b.add(v ^ hash);
        }
        return map;
    }

    /**
     * Derives up to 32 mixed values from the running s, m and h mixers and the input elements,
     * then orders them with a selection sort; desc true puts the largest first.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int m = 975920367;
        int h = reverseBytes ^ 0x3A2B5CEF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = m + (Integer.rotateLeft(h, state & 31) + (s + s) * 263);
            // Runs once with k = 1, so the test reduces to h * 73 > h, evaluated with int
            // wraparound.
            for (int k = 1; k > 0; k--) {
                if ((h + (k - 1)) * 73 > h) {
                    h = (h + state) * 317 + (s - step);
                } else {
                    h = step >>> (state & 31);
                }
            }
            s ^= step - step;
            m = step + (v + h) * 461;
            h ^= state + s ^ (Integer.highestOneBit(s) ^ s);
            int rot = Integer.rotateLeft(m, 10);
            // Parses as (rot + h) ^ s.
            out[i] = rot + h ^ s;
        }
        // selection sort of the mixed values
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // Because the comparison is strict, the first of several equal extremes is kept;
                // each pass swaps it into slot i, even when sel equals i.
                boolean cond = desc ? out[j] > out[sel] : out[j] < out[sel];
                if (cond) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while walking from the last to the first, so pieces hold
     * characters in reversed order and together spell the truncated input backwards; for "abc"
     * they can only join to "cba". A piece closes when bits 0 and 2 of diff are both clear.
     */
    public List<String> splitWords(String input) {
        int seed = state;
        int reverse = Integer.reverse(seed);
        int hash = 975919607;
        int val = reverse ^ 0x3A2B59F7;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // val is not reassigned in this method, so the subtracted val + val is the same every
            // round.
            hash ^= (hash >> (hash & 31)) - (val + val);
            int mix = seed + (seed + c) * 625;
            seed = mix ^ (hash + mix) * 653;
            Integer.bitCount(val);
            for (int k = 0; k < 4; k++) {
                // Four rounds of feedback from hash into seed before the split test.
                seed ^= (hash + hash) * 891 + (seed >> (seed & 31));
            }
            sb = sb.append(c);
            int rot = Integer.rotateLeft(hash, 9);
            int diff = (rot - val) ^ seed;
            // Needs bits 0 and 2 clear: diff = 10 (binary 1010) closes the piece, diff = 4 does
            // not.
            if ((diff & 5) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a hex suffix 0 to 31,
     * derived from running mixers and each token's hashCode. Because the mixers advance per token,
     * equal tokens can land under different keys; the LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 975919918;
        int s = reverseBytes ^ 0x3A2B5B2E;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tk = tokens[i];
            // A null token hashes as 0 and is keyed from the empty string.
            int hash = tk != null ? tk.hashCode() : 0;
            for (int k = 0; k < 3; k++) {
                int current = state;
                h -= s + current + (Integer.bitCount(current) ^ s);
                seed += (state + seed) * 899;
            }
            h -= h >>> (state & 31);
            for (int k = 4; k > 0; k--) {
                s = s - (Integer.rotateRight(s, h & 31) + (h + hash)) + ((h | seed) ^ h & 508);
            }
            s += Integer.rotateRight(h, seed & 31) - ((hash | h) ^ h & 248);
            seed ^= (h << (state & 31)) + (h << (s & 31));
            String base = tokens[i] != null ? tokens[i].trim() : "";
            int bits = Integer.rotateLeft(h, 16);
            // Masking with 31 keeps the suffix in 0 to 31, which toHexString writes as one or two
            // lowercase digits: trimmed token "ab" with finalVal 26 gives key "ab1a".
            int finalVal = ((bits - s) ^ seed) & 31;
            String key = base + Integer.toHexString(finalVal);
            Integer prev = freq.get(key);
            // A new key starts at 1; an existing key has its count raised by one.
            freq.put(key, prev != null ? prev + 1 : 1);
        }
        return freq;
    }

    /**
     * Returns the index of the last element whose derived mix2 equals key, or -1 when none does or
     * the array is null or empty. key also seeds s, so the derived sequence differs per key, and
     * the scan does not stop at a match, so a later match replaces an earlier one.
     */
    public int lastMatchIndex(int[] data, int key) {
        int s = state ^ key;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 975919843;
        int v = reverseBytes ^ 0x3A2B5AE3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int c = data[i];
            // Parses as s ^ ((h - v) ^ (h - state)).
            int mix = s ^ (h - v ^ h - state);
            s = mix * h ^ Integer.rotateLeft(mix, v & 31);
            int t;
            // lowestOneBit(h) ^ h clears the lowest set bit of h: h = 12 (binary 1100) gives 8,
            // which is then compared with the element.
            if ((Integer.lowestOneBit(h) ^ h) <= c) {
                int current = state;
                t = (v ^ (s ^ current) - (s - v)) - ((h ^ c) + current * h);
            } else {
                t = v ^ s + s;
            }
            int acc = t + (Integer.rotateRight(h, state & 31) + (t + s) * 47);
            for (int k = 0; k < 4; k++) {
                // Parses as ((s | k) ^ (s & 76)) < s.
                if (((s | k) ^ s & 76) < s) {
                    acc += (h | c) ^ h & 976;
                } else {
                    h ^= acc - k;
                }
            }
            v = acc + (acc + h) * 147;
            int rot2 = Integer.rotateLeft(h, 4);
            int mix2 = (rot2 - v) ^ s;
            if (mix2 == key) res = i;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters with a caller seed XORed into state; for null or empty input
     * the result comes only from the starting h, v and s.
     */
    public int hashString(String input, int seed) {
        int s = seed ^ state;
        int reverse = Integer.reverse(s);
        int h = 975919804;
        int v = reverse ^ 0x3A2B5ABC;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int step = h - (Integer.rotateLeft(v, v & 31) + (Integer.highestOneBit(h) ^ v));
            // s - step > s holds when step is negative and nothing wraps, or when the subtraction
            // wraps: s = 10, step = -3 gives 13 > 10 and takes the first branch.
            if (s - step > s) {
                v ^= s + v + s * s;
                s = s & 320 ^ (s | step);
            } else {
                // Parses as ((step | v) ^ (v & 460)) ^ (v + s).
                step = (step | v) ^ v & 460 ^ v + s;
            }
            s ^= (v + v) * 887;
            for (int k = 1; k > 0; k--) {
                // The loop runs once with k = 1, so the test is whether bitCount(step), 0 to 32,
                // equals v.
                if ((Integer.bitCount(step) ^ v) == k - 1)
                    v += s - c ^ v + step;
                else
                    v += (Integer.reverse(s) ^ v) + (s - (k - 1));
            }
            // Parses as step ^ (state + s), because + binds before ^.
            h = step ^ state + s;
        }
        int rot = Integer.rotateLeft(h, 10);
        return (rot + v) ^ s;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps, with no loop over input.
     */
    public int hashInt(int value) {
        int s = value ^ state;
        Integer.reverseBytes(s);
        int h = s - s + ((0x3A2B59BE | s) ^ 156);
        // The rotate distance parses as (s - (h + h)) & 31, since - binds before &.
        int rot = Integer.rotateLeft(h, s - (h + h) & 31) - 975919550;
        int v = rot - (rot - h);
        int m = h + v;
        for (int k = 1; k > 0; k--) {
            if ((v ^ v) <= 25) {
                m = (h + h) * 853;
            } else {
                h ^= h * v;
            }
        }
        // Parses as rotateLeft(v, 10) + (h ^ (v >> (m & 31))).
        int out = Integer.rotateLeft(v, 10) + (h ^ v >> (m & 31));
        return out ^ m;
    }

    /**
     * Computes one value per input slot, at most 32, from the running h, v and s mixers, then
     * insertion-sorts them; asc chooses ascending order.
     */
    public int[] sortByPivot(int[] arr, boolean asc) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 975919945;
        int v = reverseBytes ^ 0x3A2B5B49;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // s is rebuilt from v at the start of each element, then v is reset from h.
            int s = v << (v & 31);
            v = h >> (h & 31);
            h += v + h - ((s | h) ^ s & 995);
            for (int k = 3; k > 0; k--) {
                v -= Integer.reverse(v) ^ v;
                h ^= (h + v) * 669 + ((v | s) ^ v & 921);
            }
            int rot = Integer.rotateLeft(h, 22);
            // Parses as s ^ (rot + v).
            out[i] = s ^ rot + v;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int; each character enters only through h = rr - c *
     * s, and h carries it into the next round's v and sq.
     */
    public int mixString(String input, int seed) {
        int s = seed ^ state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 975919705;
        int v = reverseBytes ^ 0x3A2B5A59;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int bc = Integer.bitCount(h);
            v = v ^ state ^ bc;
            int sq = h + h * h;
            int current = state;
            // s is multiplied every round and wraps silently on int overflow.
            s = (s + current) * 967;
            Integer.rotateLeft(sq, current & 31);
            for (int k = 0; k < 4; k++) {
                // Adding sq * sq four times equals adding 4 * sq * sq modulo 2^32.
                s += sq * sq;
            }
            int rr = Integer.rotateRight(v, s & 31);
            h = rr - c * s;
        }
        return Integer.rotateLeft(h, 13) ^ s ^ v;
    }

    /**
     * Counts up to 32 tokens under trimmed-token keys with a hex suffix 0 to 31, using its own
     * mixer chain of m, h and s driven by each token's hashCode.
     */
    public Map<String, Integer> countHashedTokens(String[] strings) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int m = 975919513;
        int h = reverseBytes ^ 0x3A2B5999;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tok = strings[i];
            int hc = tok != null ? tok.hashCode() : 0;
            int u = s ^ Integer.reverse(state);
            // Parses as m - ((state | u) ^ (u & 301)).
            int p = m - ((state | u) ^ u & 301);
            int t = u ^ u * h - (Integer.reverseBytes(u) ^ u);
            m = p - ((p | p) ^ p & 211);
            h -= (h + hc) * 829 - (m + m);
            // When t + hc equals h, s becomes t + (t - hc + x) - x, which is 2t - hc modulo 2^32;
            // otherwise s = hc * m.
            if (t + hc == h) {
                int x = h ^ m;
                s = t + (t - hc + x) - x;
            } else {
                s = hc * m;
            }
            String sup = strings[i] != null ? strings[i].trim() : "";
            int rl = Integer.rotateLeft(m, 20);
            int mix = (rl + h) ^ s;
            int ans = mix & 31;
            String key = sup + Integer.toHexString(ans);
            Integer prev = freq.get(key);
            freq.put(key, prev != null ? prev + 1 : 1);
        }
        return freq;
    }

    /**
     * Counts up to 32 tokens under trimmed-token keys with a hex suffix 0 to 31; s is not
     * reassigned during the call, and only seed and rol change with each token.
     */
    public Map<String, Integer> countTokenOccurrences(String[] arr) {
        int seed = state;
        int s = 0x3A2B5AF4 ^ Integer.reverse(seed);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tok = arr[i];
            int hash = tok != null ? tok.hashCode() : 0;
            int current = state;
            int sum = s + seed;
            int t = (seed ^ current) - (sum * 61 ^ ((seed | s) ^ seed & 123)) - seed * s;
            int rol;
            if ((Integer.reverse(current) ^ t) < s) {
                rol = seed * hash + (s ^ seed);
            } else {
                rol = s * s ^ t;
            }
            // When rol * seed equals the token's hash, seed changes instead of rol, which shifts
            // the suffixes of all later tokens.
            if (rol * seed != hash) rol = (rol + (rol + seed ^ s * s) ^ Integer.highestOneBit(seed)) + ((seed | seed) ^ seed & 552);
            else seed -= (state + s) * 527 ^ sum * 37;
            // The suffix parses as ((rotateLeft(rol, 16) + s) ^ seed) & 31.
            String key = (tok != null ? tok.trim() : "")
                    + Integer.toHexString(
                    (Integer.rotateLeft(rol, 16) + s ^ seed) & 31);
            Integer prev = freq.get(key);
            freq.put(key, prev != null ? prev + 1 : 1);
        }
        return freq;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints in input order; each output depends on
     * its element and, through seed, s and h, on all earlier ones.
     */
    public int[] mixArray(int[] arr) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int s = 975919542;
        int h = reverseBytes ^ 0x3A2B59B6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Parses as (reverseBytes(s) ^ seed) - ((s | seed) ^ (s & 685)).
            seed ^= (Integer.reverseBytes(s) ^ seed) - ((s | seed) ^ s & 685);
            // Runs once, feeding the element into s.
            for (int k = 1; k > 0; k--) {
                int t = s ^ h - val + (s + val) * 733;
                s = t + (t - h);
            }
            int sum = h + ((state | seed) ^ seed & 229);
            // The unsigned shift distance is the low five bits of s; a distance of 0 makes h = sum
            // ^ sum, which is 0.
            h = sum ^ sum >>> (s & 31);
            int rot = Integer.rotateLeft(s, 18);
            out[i] = (rot - h) ^ seed;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into pieces that join back to the truncated
     * input; a piece closes after a character whenever bit 2 of t2 is clear.
     */
    public String[] splitSegments(String input) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int v = 975920317;
        int h = reverseBytes ^ 0x3A2B5CBD;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // b equals v exactly when the low five bits of v are zero, since a non-zero shift of
            // any non-zero int changes it.
            int b = v << (v & 31);
            if (b == v) seed -= Integer.lowestOneBit(c) ^ h ^ (v >>> (state & 31));
            else v ^= seed + seed - Integer.rotateRight(v, h & 31);
            int sum = h + c;
            int t = v - sum * 205;
            v = t ^ (seed + seed) * 963 + Integer.rotateLeft(h, t & 31);
            seed = (seed - seed) ^ (Integer.reverse(c) ^ h);
            h ^= ((seed | h) ^ seed & 136) - sum * 621;
            // Two selector bits choose an update; value 3 takes the default branch.
            switch (((seed | c) ^ (seed & 435)) & 3) {
                case 0:
                    seed += Integer.reverse(v) ^ seed;
                    break;
                case 1:
                    h = seed * v;
                    break;
                case 2:
                    v += h + seed;
                    break;
                default:
                    int rr = Integer.rotateRight(seed, state & 31);
                    v = Integer.lowestOneBit(h) ^ seed ^ rr;
                    break;
            }
            cur = cur.append(c);
            int rl = Integer.rotateLeft(v, 19);
            int t2 = (rl + h) ^ seed;
            // Bit 2 clear closes the piece: t2 = 3 closes it, t2 = 4 does not.
            if ((t2 & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Derives up to 32 mixed values and selection-sorts them; asc true puts the smallest first.
     */
    public int[] selectionSort(int[] data, boolean asc) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int m = 975920158;
        int h = reverseBytes ^ 0x3A2B5C1E;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int k = 4;
            int shift;
            // The do-while body runs four times as k goes 4, 3, 2, 1; shift keeps the fourth run's
            // value for the unsigned shift below.
            do {
                int dbl = h + h;
                seed = seed * m + dbl * 647;
                shift = seed & 31;
                h += Integer.rotateRight(h, shift) + dbl * 245;
            } while (--k > 0);
            m += (h | seed) ^ h & 461;
            // Parses as h + ((seed >>> shift) ^ (lowestOneBit(m) ^ m)).
            int acc = h + (seed >>> shift ^ (Integer.lowestOneBit(m) ^ m));
            Integer.bitCount(seed);
            for (int r = 0; r < 4; r++) {
                acc += (acc << (state & 31)) - (Integer.reverse(acc) ^ m);
            }
            h = acc - ((state ^ m) + seed * seed);
            int rot2 = Integer.rotateLeft(m, 16);
            int mix2 = rot2 - h;
            out[i] = mix2 ^ seed;
        }
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the first of equal extremes, so equal values are not
                // moved past one another needlessly.
                boolean cond = asc ? out[j] < out[sel] : out[j] > out[sel];
                if (cond) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Derives up to 32 mixed values, with each element's bits choosing one of four updates, then
     * insertion-sorts them in the order asc selects.
     */
    public int[] insertionSort(int[] data, boolean asc) {
        int seed = state;
        int reverse = Integer.reverse(seed);
        int v = 975920278;
        int h = reverse ^ 0x3A2B5C96;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            v ^= v + seed;
            // Parses as ((seed | val) ^ (seed & 491)) & 3, giving 0 to 3; value 3 goes to the
            // default branch.
            switch (((seed | val) ^ seed & 491) & 3) {
                case 0:
                    h -= h << (val & 31);
                    break;
                case 1:
                    h += (v ^ seed) + (Integer.lowestOneBit(h) ^ seed);
                    break;
                case 2:
                    v += (v >>> (val & 31)) - (v - v);
                    break;
                default:
                    seed ^= v >> (seed & 31);
                    break;
            }
            int s2 = h - (seed + seed) * 433;
            // Parses as (seed >> (s2 & 31)) ^ (v + v).
            h = seed >> (s2 & 31) ^ v + v;
            out[i] = Integer.rotateLeft(v, 11) ^ seed ^ h;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while walking backwards, closing a piece when bits 1 and 2 of
     * t are both clear; the pieces join to the truncated input reversed.
     */
    public List<String> splitTokens(String input) {
        int seed = state;
        int reverse = Integer.reverse(seed);
        int v = 975920370;
        int h = reverse ^ 0x3A2B5CF2;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            v += v - state;
            int sq = seed * v;
            // Four squaring rounds: sq = p + 2p(k - 1) = p(2k - 1), so the factors are 7, 5, 3 and
            // 1 for k = 4, 3, 2, 1.
            for (int k = 4; k > 0; k--) {
                int p = sq * sq;
                int q = p * (k - 1);
                sq = p + (q + q);
            }
            int current = state;
            seed = sq ^ (h ^ c ^ sq * current);
            switch (((seed | current) ^ seed & 813) & 3) {
                case 0:
                    h = Integer.rotateRight(h, c & 31);
                    break;
                case 1:
                    v ^= v * seed;
                    break;
                case 2:
                    seed += (h ^ v) - (v + c) * 451;
                    break;
                case 3:
                    h ^= Integer.rotateLeft(h, v & 31);
                    break;
                default:
                    h -= seed >> (h & 31);
                    break;
            }
            cur = cur.append(c);
            // Rotating left by 31 equals rotating right by one.
            int rl = Integer.rotateLeft(v, 31);
            int t = rl ^ seed ^ h;
            // Needs bits 1 and 2 clear: t = 9 (binary 1001) closes the piece, t = 2 does not.
            if ((t & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Returns the last index at which the derived mix equals key, or -1; key also seeds v through
     * bitCount(state ^ key), a value from 0 to 32.
     */
    public int lastIndexOfHash(int[] arr, int key) {
        int bitCount = Integer.bitCount(state ^ key);
        int m = 975920036;
        int v = bitCount ^ 0x3A2B5BA4;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            Integer.bitCount(state);
            // t = 2m - m*m, computed with int wraparound.
            int t = m + m - m * m;
            m += m << (v & 31);
            v ^= m * m - (m + t);
            int mix = t ^ Integer.rotateLeft(m, 29) ^ v;
            if (mix == key) res = i;
        }
        return res;
    }

    /**
     * Emits one character per input character, up to 64, each from the running seed, v and the
     * character itself, so the output length equals the truncated input length.
     */
    public String scrambleChars(String input) {
        int seed = state;
        int v = 0x3A2B5C3B ^ Integer.reverse(seed);
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] offsets = new int[3];
            char c = s.charAt(i);
            int current = state;
            int diff = seed - current;
            seed += (v + seed) * 205;
            int t = v ^ (seed ^ seed) - ((current | v) ^ v & 39);
            offsets[0] = diff - seed;
            offsets[1] = seed - c;
            offsets[2] = seed + c;
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateRight(diff, offsets[k] & 31) + (Integer.reverse(seed) ^ seed);
            }
            int shift = c & 31;
            int rl = Integer.rotateLeft(diff, shift);
            // The product wraps on overflow, so either branch can be taken whatever the sign of rl
            // + t.
            if ((rl + t) * 643 >= seed) {
                v = seed >>> (rl & 31) ^ rl + rl;
                rl ^= rl << shift;
            } else {
                v = t ^ seed - t;
            }
            // Masking with 63 and adding 32 keeps every output char in 32 to 95, the ASCII range
            // from space to underscore: a masked value of 33 gives 65, 'A'. The expression parses
            // as ((rotateLeft(rl, 4) + v) ^ seed) & 63.
            sb.append((char) (((Integer.rotateLeft(rl, 4) + v ^ seed) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters with the key k XORed into state.
     */
    public int hashWithSeed(String input, int k) {
        int s = k ^ state;
        int reverse = Integer.reverse(s);
        int h = 975919615;
        int v = reverse ^ 0x3A2B59FF;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int sh = v ^ (s ^ c) + (s + s) * 319;
            for (int r = 1; r > 0; r--) {
                // The loop runs once with r = 1; the test compares h, unsigned-shifted by state's
                // low five bits, with 18.
                if (h >>> (state & 31) <= 18) {
                    int hi = Integer.highestOneBit(h);
                    h = (hi ^ sh) - (sh - h);
                } else {
                    // r - 1 & 31 parses as (r - 1) & 31, which is 0 here, so rr equals h.
                    int rr = Integer.rotateLeft(h, r - 1 & 31);
                    // Parses as sh += rr ^ (s + h).
                    sh += rr ^ s + h;
                }
            }
            // Parses as (s * sh) ^ (highestOneBit(c) ^ h).
            s = s * sh ^ (Integer.highestOneBit(c) ^ h);
            v = sh - (s ^ sh);
        }
        int rl = Integer.rotateLeft(h, 23);
        int mix = rl - v;
        return mix ^ s;
    }

    /**
     * Passes input through a new HashMixer5's mixInt, then folds that result with state through a
     * fixed chain; the mixInt result enters s, the array k and the branch test.
     */
    public int hashIntWithKey(int input) {
        HashMixer5 m = new HashMixer5();
        int mix = m.mixInt(input);
        int s = state ^ mix;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 975919597;
        int v = reverseBytes ^ 0x3A2B59ED;
        int current = state;
        // Four values from v, mix, s and state; each adds its set-bit count, XORed with s, into s.
        int[] k = {
                v ^ mix,
                s + current,
                v ^ current,
                current * v
        };
        for (int i = 0; i < 4; i++) {
            s += Integer.bitCount(k[i]) ^ s;
        }
        int rr = Integer.rotateRight(v, s & 31);
        int t = v + (rr ^ (975919597 + v) * 641);
        int current2 = state;
        int u = s - (975919597 * s - (t + current2));
        int w = t - current2;
        if (Integer.rotateLeft(975919597, mix & 31) == 30) {
            int x = 975919597 + (w - mix);
            h = x + x * u;
        } else {
            u ^= (w >>> (state & 31)) - (Integer.reverseBytes(u) ^ u);
        }
        // Parses as w + (((state | h) ^ (h & 69)) ^ (w + u)).
        int y = w + ((state | h) ^ h & 69 ^ w + u);
        int rl = Integer.rotateLeft(h, 3);
        return (rl + y) ^ u;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, carrying m from each element to the next.
     */
    public int[] mixInts(int[] data) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int m = 975920170;
        int h = bitCount ^ 0x3A2B5C2A;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = data[i];
            int current = state;
            // Parses as (h ^ (h * val)) + (seed + current + (seed ^ val)).
            int t = (h ^ h * val) + (seed + current + (seed ^ val));
            m ^= current * seed ^ (Integer.bitCount(m) ^ t);
            for (int k = 2; k > 0; k--) {
                // Two rounds; in each, the test decides whether t takes in the element or m is
                // reduced by its own rotation.
                if (Integer.rotateLeft(t, seed & 31) <= 4) {
                    t ^= ((m | val) ^ m & 866) - (t - state);
                } else {
                    m -= Integer.rotateRight(m, state & 31);
                }
            }
            h = seed - state;
            int rl = Integer.rotateLeft(m, 18);
            out[i] = (rl - h) ^ seed;
        }
        return out;
    }

    /**
     * Produces up to 32 longs as a running total: acc starts at 0 and each element subtracts one
     * 64-bit term, so out[i] - out[i - 1] is minus the i-th term, modulo 2^64.
     */
    public long[] mixToLongs(int[] data) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int m = 975920297;
        int h = bitCount ^ 0x3A2B5CA9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = data[i];
            for (int k = 0; k < 3; k++) {
                // Repeats three times; the test and both choices depend on seed, which this
                // statement updates, so each round can take a different choice.
                seed ^= (h >> (seed & 31)) <= 20
                        ? (m * h) ^ (seed * seed)
                        : h >> (state & 31);
            }
            int t;
            if (m * seed == 15) {
                t = m + ((h << (h & 31)) - (seed + val));
                seed += h ^ t;
            } else {
                t = m - Integer.rotateLeft(h, state & 31);
            }
            int u = h - (h - seed - (h + val));
            h = u - (u ^ val);
            m = t ^ (val ^ seed ^ ((t | t) ^ t & 922));
            // The int is widened before << 32, so its bits fill the high half, and m & 0xffffffffL
            // is zero-extended into the low half; high word 1 and m = -1 give 0x1FFFFFFFF, which
            // is subtracted from acc.
            acc -= ((long) (Integer.rotateLeft(m, 28) ^ seed ^ h) << 32) ^ (m & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose derived m equals target, or -1; target also seeds s, and s
     * takes in each element.
     */
    public int lastMatchPosition(int[] arr, int target) {
        int s = state ^ target;
        int v = 0x3A2B5CDF ^ Integer.bitCount(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            v -= v << (state & 31);
            int t = (Integer.lowestOneBit(v) ^ v) - (state + v);
            for (int k = 0; k < 3; k++) {
                v -= (t + v) * 479 - (s >>> (s & 31));
            }
            int u = t + (s - t);
            // Parses as s ^= (s - val) ^ (s >>> (v & 31)).
            s ^= s - val ^ s >>> (v & 31);
            int rotated = (v >>> (s & 31)) - (state + v) * 611;
            int rr = Integer.rotateLeft(u - rotated, 8);
            int m = (rr - v) ^ s;
            if (m == target) res = i;
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by an integer factor 1 to 128 and divides by |s| + 1; the
     * factor and s come from mixers that also take in the low 32 bits of each value's bit pattern.
     */
    public double[] mixDoubles(double[] arr) {
        int seed = state;
        int reverse = Integer.reverse(seed);
        int v = 975919705;
        int s = reverse ^ 0x3A2B5A59;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so doubles that differ
            // only in their high bits give the same val.
            int val = (int) Double.doubleToLongBits(arr[i]);
            int rot = Integer.rotateLeft(s, v & 31);
            if (rot < val) {
                int t = s ^ ((v | s) ^ v & 280 ^ s - s);
                s = t + ((v >> (seed & 31)) + (t - state));
            } else {
                seed -= seed << (s & 31);
            }
            int bc = Integer.highestOneBit(v) ^ s;
            int current = state;
            s ^= bc + (seed & 223 ^ (seed | current));
            // Parses as (v >> (s & 31)) ^ (s << (val & 31)).
            int sh = v >> (s & 31) ^ s << (val & 31);
            seed = sh ^ sh << (current & 31);
            for (int k = 0; k < 3; k++) {
                int d = v - (s + val);
                v = d ^ state * d;
            }
            v ^= (seed | s) ^ seed & 485;
            // Masking with 127 and adding 1.0 gives a factor from 1 to 128.
            double d = arr[i] * (((Integer.rotateLeft(v, 27) ^ seed ^ s) & 127) + 1.0);
            // Casting to double before Math.abs avoids Math.abs(Integer.MIN_VALUE) staying
            // negative, and the divisor is at least 1: arr[i] = 2.0, masked bits 3 and s = -9 give
            // 2.0 * 4.0 / 10.0 = 0.8. NaN or infinite inputs stay NaN or infinite.
            double denom = Math.abs((double) s) + 1.0;
            out[i] = d / denom;
        }
        return out;
    }

    /**
     * Combines two ints with state into a long: it derives t, diff and folded, takes the greatest
     * common divisor of two positive values built from |first| and |second|, and XORs that divisor
     * with a mix of t, folded and diff.
     */
    public long mixLongPair(int first, int second) {
        int seed = first ^ second ^ state;
        int reverse = Integer.reverse(seed);
        int h = 975920353;
        int s = seed + 975920353;
        int m = (reverse ^ 0x3A2B5CE1) + s;
        int t;
        int u;
        // The low two bits of s pick a case; values 2 and 3 take the default.
        switch (s & 3) {
            case 0:
                u = seed ^ seed ^ m * first;
                t = seed - u;
                break;
            case 1:
                u = Integer.reverseBytes(state) ^ seed;
                t = seed - u;
                break;
            default:
                t = seed + ((975920353 >>> (m & 31)) - ((0x3A2B5CE1 | m) ^ 225));
                break;
        }

        // Runs once with i = 1, so the inner term is (ba | 0) ^ (ba & 990).
        for (int i = 1; i > 0; i--) {
            int ba = (t | t) ^ t & 182;
            h = ba - ((ba | i - 1) ^ ba & 990);
        }

        int diff = m - ((h | m) ^ h & 465);
        int mixed = h + (Integer.highestOneBit(diff) ^ diff ^ Integer.rotateRight(t, state & 31));
        int folded = mixed ^ (Integer.lowestOneBit(mixed) ^ diff);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive, and
        // adding at least 1 makes both operands positive, so the loop below ends.
        long left = Math.abs((long) first) + (t & 255) + 1L;
        long right = Math.abs((long) second) + (folded & 255) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // For left = 12 and right = 18 the pairs go (18, 12), (12, 6), (6, 0), then left
            // becomes 0 and 6 is returned mixed.
            if (left == 0L) {
                // The int term t ^ (rotateLeft(folded, 1) - diff) is sign-extended to long before
                // the XOR, so a negative term sets all high 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(folded, 1) - diff);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters walking backwards, closing a piece when bits 0 and 2 of ((rl
     * - h) ^ seed) are clear; the pieces join to the truncated input reversed, and null or empty
     * input returns an empty array.
     */
    public String[] tokenizeText(String input) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int m = 975920176;
        int h = bitCount ^ 0x3A2B5C30;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int k = 3; k > 0; k--) {
                // The first branch leaves m unchanged, so once it is taken the remaining rounds
                // take it as well.
                if (state + m != 22) {
                    h -= h ^ h ^ h << (m & 31);
                } else {
                    int rr = Integer.rotateLeft(m, m & 31);
                    m = (m & 741 ^ (state | m)) + rr;
                }
            }

            int t = h - (seed - state + (h ^ h));
            int u = t ^ (Integer.highestOneBit(t) ^ t ^ seed + c);
            h = u - (u - seed);
            m += seed + seed;

            buf = buf.append(c);
            int rl = Integer.rotateLeft(m, 6);

            // Needs bits 0 and 2 clear: a value of 10 (binary 1010) closes the piece, 4 does not.
            if ((((rl - h) ^ seed) & 5) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }

        }
        if (buf.length() > 0) res.add(buf.toString());
        String[] out = new String[res.size()];
        return res.toArray(out);
    }

    /**
     * Returns the last index where diff ^ s equals key, or -1; key seeds s through state ^ key,
     * and each element enters diff through val * m.
     */
    public int lastMatchSlot(int[] data, int key) {
        int s = state ^ key;
        Integer.bitCount(s);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int m = 975920364;
        int res = -1;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int dbl = (s + s) * 251;
            int h = m + m;
            // Parses as dbl - (((dbl + m) * 221) ^ ((h | h) ^ (h & 875))).
            s = dbl - ((dbl + m) * 221 ^ ((h | h) ^ h & 875));

            // Four rounds update h and s from m and state before the comparison.
            for (int k = 0; k < 4; k++) {
                int rb = Integer.reverseBytes(m) ^ s;
                int current = state;
                h -= rb - (m ^ current);
                s += s + current + ((current | m) ^ m & 598);
            }

            Integer.rotateLeft(s, state & 31);
            for (int k = 0; k < 3; k++) {
                m ^= s - s;
            }

            int rl = Integer.rotateLeft(m, 7);
            int diff = rl - (h + (m + m - val * m));

            if ((diff ^ s) == key) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Scales each of up to 32 doubles by a factor 1 to 128 and divides by |m| + 1; h and m carry
     * across elements and take in the low 32 bits of each value's bit pattern.
     */
    public double[] blendDoubles(double[] arr) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 975920067;
        int m = reverseBytes ^ 0x3A2B5BC3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int val = (int) Double.doubleToLongBits(arr[i]);
            int t;
            int k = 4;
            // The body runs four times and leaves t = m - h.
            do {
                Integer.lowestOneBit(state);
                t = m - h;
            } while (--k > 0);
            int current = state;
            // Two selector bits, 0 to 3, pick one update of m, h or t.
            switch (((t | current) ^ t & 41) & 3) {
                case 0:
                    m += h ^ val ^ (Integer.bitCount(val) ^ h);
                    break;
                case 1:
                    h -= Integer.rotateLeft(h, current & 31);
                    break;
                case 2:
                    h -= t - m - (h - t);
                    break;
                case 3:
                    t -= m * m + (h >> (m & 31));
                    break;
                default:
                    h -= h ^ m;
                    break;
            }
            int mask = (m | h) ^ m & 775;
            int current2 = state;
            int h1 = mask - (h - current2) ^ t;
            h += val + m + (m + current2) * 517;
            m ^= Integer.highestOneBit(current2) ^ h;
            int res = h - state ^ (h + h1) * 599 ^ h1;
            int r2 = res ^ Integer.rotateLeft(h, 27) - m;
            // Computing |m| + 1 in double keeps the divisor at least 1, even for m =
            // Integer.MIN_VALUE, and the factor (r2 & 127) + 1.0 lies in 1 to 128.
            out[i] = arr[i] * ((r2 & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

}
