/*
 * Deterministic mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * arrays, int matrices and string maps into scrambled ints, packed longs, arrays, lists and maps.
 * Every method starts from the instance field key and a few local state variables, and runs them
 * through rounds of rotations, byte and bit reversals, wrapping multiplications and branches
 * picked from low bits. No method writes key or keeps state between calls, so a result depends
 * only on key and the arguments. Inputs are capped at 32 elements, 64 characters or 16 by 16
 * matrix cells, and null inputs are treated as empty. Only mixWithHelper also depends on another
 * hasher, MixingHasher.
 */
package hashing21;

import app.hash110.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines over primitive values, arrays, strings and maps. */
public final class MixingHasher3 {
    public final long salt;
    /**
     * Public and mutable; every method reads it, so assigning a new value between calls changes
     * every later result. With the default 690506, key & 0x1f is 10, the rotation or shift count
     * that many methods take from it.
     */
    public int key = 690506;

    /**
     * Only salt is assigned here; key keeps its field initializer, so callers wanting another key
     * assign the public field after construction.
     */
    public MixingHasher3() {
        this.salt = 301304798;
    }

    /**
     * Scrambles one int: xors it with key, derives a byte-reversed state, picks one of four update
     * paths from the low two bits of key + h, then folds state, acc and h with shifts and a
     * rotation. Example: with the default key and x = 0, h equals key, key + h is 1381012, and
     * 1381012 & 3 is 0, so the else branch at the bottom of the selector runs.
     */
    public int mixInt(int x) {
        int h = key ^ x;
        int acc = 301305181;
        int state = Integer.reverseBytes(h) ^ 0x11f58d5d;
        // Parsed as (key + h) & 3 because + binds tighter than &, so sel is always 0 to 3.
        int sel = key + h & 3;
        int rotated;
        int diff;
        if (sel != 0) {
            if (sel == 1) {
                // Only selectors 1 and 3 replace acc; selectors 0 and 2 update state instead and
                // leave acc at its starting value.
                acc = 301305181 + ((Integer.reverseBytes(state) ^ state) - (x + 301305181) * 559);
            } else if (sel != 2) {
                acc = 0x11f58d5d ^ (Integer.highestOneBit(301305181) ^ 0x11f58d5d) - (h + state) * 783;
            } else {
                rotated = Integer.rotateRight(301305181, h & 0x1f);
                diff = state - h;
                state += rotated - diff;
            }
        } else {
            rotated = 301305181 * state;
            diff = (301305181 + h) * 223;
            state += rotated - diff;
        }
        // Parsed as (state - key) ^ (acc >> (key & 0x1f)) ^ h; the arithmetic shift copies acc's
        // sign bit into the vacated high bits.
        int mixed = state - key ^ acc >> (key & 0x1f) ^ h;
        int spread = acc + (Integer.rotateLeft(acc, acc & 0x1f) - (mixed - mixed));
        return mixed + (mixed ^ mixed) ^ Integer.rotateLeft(spread - spread * mixed, 19) ^ state;
    }

    /**
     * Produces one 64-bit word per element of the first 32 and returns running sums, so out[i] is
     * the wrapping sum of words 0 through i. Null or empty input gives an empty array. k, h and t
     * carry from element to element, so one value at two positions gives two different words.
     */
    public long[] accumulateInts(int[] arr) {
        int k = key;
        int t = 301305756;
        int h = Integer.reverse(k) ^ 0x11f58f9c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = t - (k ^ k);
            // Signed comparison: any negative result also takes the first branch, which folds k
            // with key; otherwise h absorbs k's highest set bit.
            if ((Integer.reverse(h) ^ m) <= 1) {
                k ^= key + k;
            } else {
                h += Integer.highestOneBit(k) ^ m;
            }
            h += Integer.rotateRight(m, key & 0x1f) - (k << (key & 0x1f));
            // Three passes xor k with the same h ^ m, because neither h nor m changes inside this
            // loop.
            for (int j = 0; j < 3; j++) {
                k ^= h ^ m;
            }
            k -= (k ^ k) - m * h;
            t = m ^ (v + m) * 437 - (k + k) * 821;
            // Shift binds tighter than ^ and & binds tighter than ^, so the added word is ((long)
            // high << 32) ^ (t & 0xffffffffL): the rotated mix fills the upper half and t,
            // zero-extended by the mask, fills the lower half. Long addition wraps on overflow
            // without an exception.
            acc += (long) (Integer.rotateLeft(t, 21) ^ k ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sends x through scrambleIntBeta on a new MixingHasher created on each call, then mixes that
     * helper value with key. The result therefore also depends on the helper's computation, and
     * any change in that class changes these outputs.
     */
    public int mixWithHelper(int x) {
        int helperValue = new MixingHasher().scrambleIntBeta(x);
        int h = key ^ helperValue;
        int t = 0x11f58c1b ^ Integer.reverseBytes(h);
        int rounds = 2;
        int shift;
        int mixed;
        do {
            shift = h & 0x1f;
            int shifted = t << shift;
            mixed = shifted - ((t + h) * 951 - h * shifted);
        } while (--rounds > 0);
        int spread = mixed + (helperValue + mixed) * 671;
        int rotated = Integer.rotateRight(t, shift);
        return Integer.rotateLeft(spread - key + (key ^ t) ^ spread, 11) + t ^ h - (rotated + (h - key));
    }

    /**
     * Combines two ints into one. h is symmetric in left and right, but left also enters through w
     * and through the final rotation count, so swapping the arguments generally changes the
     * result.
     */
    public int combineInts(int left, int right) {
        int h = right ^ left ^ key;
        int t = Integer.reverse(h) ^ 0x11f58dc8;
        int u = h + ((h | h) ^ h & 0x287);
        // Wrapping arithmetic reduces this to the negation of left. For example, left = 5 gives w
        // = -5.
        int w = 301305288 - (301305288 + left);
        int z = u + ((u | w) ^ u & 0x2d3);
        for (int i = 0; i < 4; i++) {
            w -= (t + z) * 121;
            // Rotation distances are the loop counter 0 to 3; a distance of 0 returns t unchanged.
            t -= Integer.rotateRight(t, i & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            z += w;
        }
        // >>> is a logical shift, so z's sign bit moves down as a plain bit and y subtracts z's
        // unsigned high part.
        int y = z - (z >>> (w & 0x1f));
        return Integer.rotateLeft(w + Integer.rotateRight(y, left & 0x1f), 19) + t ^ y;
    }

    /**
     * Returns a scrambled copy of at most the first 32 bytes; null gives an empty array. s, t and
     * h carry across positions and the selector reads each input byte, so output byte i depends on
     * seed, key and every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int h = seed ^ key;
        int s = 301305579;
        int t = Integer.reverseBytes(h) ^ 0x11f58eeb;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            s = s - (s ^ h) - h ^ (h ^ h);
            t += Integer.highestOneBit(t) ^ t;
            // The signed byte widens to int before the add, so bytes 0x80 to 0xff count as
            // negative; the low two bits of the product pick one of four updates.
            int sel = (b + s) * 723 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += (t | h) ^ t & 0x67;
                    } else {
                        h += (t >> (h & 0x1f)) - (key + h);
                    }
                } else {
                    t ^= (t | s) ^ t & 0x3b4;
                }
            } else {
                s -= s << (h & 0x1f);
            }
            h += (t + h) * 485;
            // The narrowing cast keeps only the low 8 bits of the 32-bit mix.
            res[i] = (byte) (Integer.rotateLeft(s, 10) ^ h ^ t);
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from the last capped element back to
     * the first. Each long is reduced to 32 bits as v ^ (v >>> 32) before mixing. The upper 32
     * bits of the result mix h and k, and the lower 32 bits are always the constant 301304876, so
     * only the upper half varies with the input.
     */
    public long foldLongs(long[] arr) {
        int k = key;
        int h = Integer.bitCount(k) ^ 0x11f58c2c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // With more than 32 elements index 31 is read first and elements past it are never
            // read.
            long v = arr[n - 1 - i];
            int m = h - (int) (v ^ v >>> 32) * k;
            int t = k + ((Integer.reverse(key) ^ k) + Integer.rotateLeft(301304876, 12));
            int u = m - (301304876 + t - (m >>> 12));
            for (int j = 0; j < 2; j++) {
                t -= u ^ u;
            }
            int w;
            // Signed comparison that holds when t is negative, and also when t is large enough
            // that the sum overflows past Integer.MAX_VALUE and wraps negative.
            if (301304876 + t < 301304876) {
                int z = t + 1895311248;
                w = z ^ key + u - (z >>> (u & 0x1f));
            } else {
                w = t - (t * u ^ (u ^ u));
            }
            k = (301304876 >> (w & 0x1f)) + (301304876 - w);
            h = u + k + Integer.rotateLeft(k, key & 0x1f);
        }
        return (long) (Integer.rotateLeft(301304876, 27) + h ^ k) << 32 ^ 301304876 & 0xffffffffL;
    }

    /**
     * Counts tokens built from the first 32 entries: the trimmed entry, or the empty string for
     * null, followed by a hex suffix 0 to 1f. k, h, t, u and w never read the entry, so the suffix
     * depends only on the position and key. Equal tokens add to one count, and the LinkedHashMap
     * keeps tokens in first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int k = key;
        int h = Integer.reverseBytes(k) ^ 0x11f58ef1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String item = arr[i];
            if (item != null) {
                item.hashCode();
            }
            for (int r = 2; r > 0; r--) {
                // Only the low five bits of a rotation distance matter, so the & 0x1f mask matches
                // what Integer.rotateRight already uses.
                h = Integer.rotateRight(k, h + (301305585 - h) & 0x1f) + ((k | 0x11f58ef1) ^ k & 0x242);
            }
            int t = h - ((301305585 + k) * 39 + (k + h) * 495);
            int u = Integer.rotateLeft(k, k & 0x1f) - (k + k);
            int w = u - (u + t - (key + 301305585) * 413);
            k = w ^ w ^ w;
            h = t + ((t | k) ^ t & 0x37a);
            final String raw = arr[i];
            final String token = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(301305585, 9) + h ^ k) & 0x1f);
            final Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Copies every entry into a new LinkedHashMap whose key is the prefix, then the original key
     * as text, then a hex suffix. acc, state and k carry across entries, so a suffix depends on
     * all entries visited earlier and therefore on the iteration order of in. A HashMap and a
     * LinkedHashMap with the same contents can give different keys. A null map gives an empty map,
     * a null prefix counts as empty, and null keys or values become the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        int k = key;
        int acc = Integer.bitCount(k) ^ 0x11f58eb3;
        int state = 301305523;
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int shift = acc & 0x1f;
            state ^= k >> shift;
            Integer.rotateRight(state, shift);
            for (int i = 0; i < 3; i++) {
                acc = (key + state) * 711;
            }
            acc = (acc + state) * 581;
            int m = k ^ Integer.rotateLeft(k, key & 0x1f) + (k ^ acc);
            k = m ^ m - key;
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits. If two output keys coincide, the later put replaces the earlier value.
            String outKey = pf + name + Integer.toHexString(Integer.rotateLeft(state, 29) ^ k ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Relabels each entry's key as the prefix plus the key text plus a hex suffix, and copies the
     * value as text. The suffix mixes the key's String.hashCode with state carried from earlier
     * entries, so equal keys in different maps or positions can get different suffixes. Null input
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        int k = key;
        int state = 301305453;
        int t = Integer.reverseBytes(k) ^ 0x11f58e6d;
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            // String.valueOf turns a null key into "null", so name is never null here and hashCode
            // cannot throw.
            int kh = name.hashCode();
            int m = state - ((t + kh) * 563 - (state ^ kh));
            t += Integer.highestOneBit(key) ^ k;
            for (int r = 3; r > 0; r--) {
                k += Integer.rotateRight(t, m & 0x1f) + (key + m);
                t -= (t + k) * 153 ^ (t + m) * 975;
            }
            state = m - (kh + t ^ k + kh);
            k += (t | state) ^ t & 0x3ad ^ state * state;
            for (int r = 4; r > 0; r--) {
                // Four rounds that compare t, logically shifted by its own low five bits, against
                // k; only the first branch touches k.
                if (t >>> (t & 0x1f) != k) {
                    k ^= t ^ t;
                } else {
                    t -= t - key;
                }
            }
            final String outKey = pf + name + Integer.toHexString(Integer.rotateLeft(state, 10) - t ^ k);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, so negative n gives an empty list and counts above 64
     * are capped. n still seeds h, so n = 64 and n = 100 give lists of the same length but with
     * different values. h and t carry across elements, while a is rebuilt from h on each pass.
     */
    public List<Long> longSequence(int n) {
        int h = key ^ n;
        int t = 0x11f58def ^ Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            for (int r = 2; r > 0; r--) {
                int m = t | h;
                if ((t & 0x256 ^ m) < t) {
                    t -= m ^ h & 0x1f3;
                }
            }
            int a = (h | h) ^ h & 0x362;
            h = h + ((Integer.reverseBytes(a) ^ a) - (h - i)) ^ a - i;
            // The low two bits of h + a choose one of four updates, each touching a different one
            // of a, t and h.
            int sel = h + a & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a += Integer.highestOneBit(h) ^ t ^ h - h;
                        } else {
                            t -= (h >> (t & 0x1f)) + (Integer.highestOneBit(a) ^ a);
                        }
                    } else {
                        h -= (h + i) * 821;
                    }
                } else {
                    h -= t - a;
                }
            } else {
                a -= (h << (i & 0x1f)) - (t ^ a);
            }
            int y = a + ((Integer.reverse(key) ^ t) - (h + t) * 281);
            // y & 0xffffffffL zero-extends y into the lower 32 bits and the shifted term fills the
            // upper 32, so the ^ joins two halves that do not overlap.
            out.add(Long.valueOf(y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 18) - t ^ h) << 32));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and the chunk is closed whenever bit 1 of the mixed state is 0. A trailing
     * chunk is added after the loop, so chunks are never empty and concatenate back to the scanned
     * prefix. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = key, t = 301305022;
        int h = Integer.reverseBytes(k) ^ 0x11f58cbe;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int m = t & 0x3c2 ^ (t | t) ^ ((k | k) ^ k & 0x155);
            t = m ^ k + h - (m + h);
            for (int p = 4; p > 0; p--) {
                k = k & 0x173 ^ (k | k);
                // Four arithmetic shifts by key & 0x1f. With the default key they total 40 bits,
                // which leaves h as 0 or -1 depending on its sign.
                h >>= key & 0x1f;
            }
            h = Integer.rotateRight(h, h & 0x1f) ^ (t ^ k);
            cur.append(c);
            // The cut depends only on key and the position, not on the characters, because c is
            // appended but never enters the mix.
            if (((Integer.rotateLeft(t, 27) + h ^ k) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Emits the last chunk when the final test did not close it; an empty builder is skipped,
        // so no empty string is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 12, reading them from the last capped element back
     * to the first. The TreeMap iterates in ascending bucket order, and only buckets that received
     * a value appear. Each list holds v ^ h rather than the input value, in processing order,
     * which is reverse array order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int k = key, c = 301305730;
        int h = Integer.bitCount(k) ^ 0x11f58f82;
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            h += (k | c) ^ k & 0x29e ^ (c ^ h);
            c -= k - k;
            // The low two bits of reverseBytes(k) ^ k are k's bits 24 and 25 xored with its bits 0
            // and 1.
            int sel = (Integer.reverseBytes(k) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= h + k;
                        } else {
                            c = Integer.bitCount(key) ^ k;
                        }
                    } else {
                        k -= (h | v) ^ h & 0xd6;
                    }
                } else {
                    k += c - key;
                }
            } else {
                h += key ^ k;
            }
            k -= k >>> (h & 0x1f);
            for (int r = 2; r > 0; r--) {
                // k * k wraps, so for large k the signed comparison with c can go either way.
                if (k * k > c) {
                    h ^= key + c;
                } else {
                    h = c ^ c;
                }
            }
            // Clearing the sign bit before % keeps idx in 0 to 12; a negative dividend would
            // otherwise give a negative remainder.
            int idx = ((Integer.rotateLeft(c, 30) - h ^ k) & 0x7fffffff) % 13;
            List<Integer> lst = map.get(idx);
            // Buckets are created on first use, so a bucket's list is never empty.
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(idx, lst); }
            lst.add(v ^ h);
        }
        return map;
    }

    /**
     * Uses the same append-then-test chunking as splitTokens with a different mix and a test on
     * bit 0, and returns an array. Null or empty input gives an empty array, and the chunks
     * concatenate to the first 64 characters in their original order.
     */
    public String[] splitByBit(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = key;
        int c = 301304976;
        int h = Integer.reverseBytes(k) ^ 0x11f58c90;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            c -= Integer.highestOneBit(k) ^ k;
            int sq = c * c;
            // The character is never read by the mix, so where the cuts fall depends on key and
            // the position alone.
            k = k + sq ^ c - h + (Integer.reverse(h) ^ c);
            h = sq + (k ^ key) - (key * c ^ (c + key) * 821);
            for (int j = 0; j < 2; j++) {
                h += k;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 26) ^ k ^ h) & 1) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int through three rounds in which u and h feed each other. The reversals,
     * rotations and highest-bit terms move changes across the whole word. The final fold adds
     * arithmetic shifts of h and t by their own low five bits.
     */
    public int scrambleValue(int x) {
        int h = Integer.reverse(x ^ key) ^ 0x11f58ec2;
        int t = (h >> (key & 0x1f)) + (key ^ h);
        int u = 0x11f58ec2 ^ Integer.rotateLeft(h, h & 0x1f) - (key ^ 0x11f58ec2);
        for (int i = 0; i < 3; i++) {
            u -= (Integer.highestOneBit(h) ^ t) - (u + u);
            h ^= (Integer.reverseBytes(u) ^ t) - (u - h);
        }
        int w = u + (Integer.highestOneBit(u) ^ u);
        return h
                ^ (Integer.rotateLeft(w ^ h - w - (h + w) * 929, 4) ^ (h >> (h & 0x1f) ^ t >> (t & 0x1f) ^ t));
    }

    /**
     * Reads up to 64 characters, from the end of that prefix back to its start, and adds a weight
     * of 1 to 4, taken from h & 3, to one of 12 buckets per character. The bucket total therefore
     * lies between len and 4 * len, and null or empty input leaves all twelve zeros.
     */
    public int[] histogramBuckets(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[12];
        int k = key;
        int c = 301305723;
        int h = Integer.reverse(k) ^ 0x11f58f7b;
        for (int i = 0; i < len; i++) {
            // Characters past index 63 are ignored; the cap keeps the first 64 characters, not the
            // last.
            char ch = str.charAt(len - 1 - i);
            int m = k + (k + k ^ c + c);
            int w;
            // h * c wraps, so the test compares the overflowed product with 7.
            if (h * c > 7) {
                m ^= m - h - (h ^ m);
                w = c - (h + c + (Integer.reverseBytes(c) ^ h));
            } else {
                w = h - m;
            }
            int doubled = h + h;
            k = m ^ Integer.bitCount(m) ^ doubled;
            // Only ch & 0x1f enters, as a rotation count, so 'A' (65) and 'a' (97) both rotate by
            // 1.
            c = w - (w + k) - (Integer.rotateLeft(h, ch & 0x1f) ^ k - key);
            // Masking the sign bit before % 12 keeps idx in 0 to 11, a valid index into out.
            int idx = ((Integer.rotateLeft(c, 18) - h ^ k) & 0x7fffffff) % 12;
            out[idx] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by ((mix & 0x7f) + 1) / (|h| + 1): a numerator from
     * 1 to 128 over a denominator of at least 1. Signs are kept, zeros stay zero, and NaN and
     * infinities come out as NaN and infinities. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int k = key;
        int h = 0x11f58cd8 ^ Integer.reverse(k);
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles that differ only
            // in sign, exponent or high mantissa bits share bits. For example, 1.0 and 2.0 both
            // give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int m = (k >> (h & 0x1f)) + (h + k) * 613;
            if ((m ^ key) == k) {
                h += (h << (bits & 0x1f)) + (bits ^ k);
                m = ((m | h) ^ m & 0x3a9) - (m - h);
            } else {
                k += k - bits + (h >>> (key & 0x1f));
            }
            int shift = m & 0x1f;
            k += m << (key & 0x1f) ^ Integer.rotateLeft(m, shift);
            Integer.rotateLeft(h, shift);
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateLeft(h, h & 0x1f) ^ (key ^ k);
            }
            h += key;
            // h is converted to double before Math.abs, so Integer.MIN_VALUE gives a denominator
            // of 2147483649.0 rather than overflowing.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 5) ^ k ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into the same number of characters, all from 32 (space) to 95
     * ('_'), visiting the capped prefix from its end back to its start. t and h carry between
     * characters, so each output character depends on its input character and every character
     * visited before it. Null gives the empty string.
     */
    public String encodeAscii(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t = 301304836;
        int h = Integer.bitCount(key) ^ 0x11f58c04;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int m = (h | t) ^ t & 0x23c ^ ((t | key) ^ t & 0x1fc);
            int u = t ^ c ^ key + m;
            int w = m ^ u + m;
            // Three rounds; h is rebuilt from u on each round, so only the last round's h survives
            // the loop.
            for (int j = 3; j > 0; j--) {
                u -= (u + u) * 395 + (w + u) * 177;
                h = u >> (j & 0x1f) ^ u + u;
            }
            // t carries to the next character, rotated by the current character's low five bits.
            t = Integer.rotateLeft(w, c & 0x1f);
            // (x & 0x3f) + 32 maps any mix to 32 to 95; for example, a low six-bit value of 63
            // gives '_'.
            sb.append((char) (((w ^ Integer.rotateLeft(t, 25) + h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts tokens formed from the trimmed entry, or the empty string for null, plus a hex suffix
     * 0 to 1f. The suffix mixes the entry's hashCode with k, t and h carried from earlier entries.
     * Repeated tokens add to one count, and insertion order follows first appearance.
     */
    public Map<String, Integer> countKeysRotated(String[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int k = key; int t = 301305199;
        int h = Integer.bitCount(k) ^ 0x11f58d6f;
        for (int i = 0; i < n; i++) {
            final String item = arr[i];
            // A null entry hashes as 0, and the empty string also hashes to 0, so the two give the
            // same v and both trim to empty text.
            int v = (item == null) ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                h = key * t;
                t -= k + t ^ t - j;
            }
            int w;
            // Without overflow this holds exactly when h is positive; wrapping subtraction can
            // flip it for large values.
            if (t - h < t) {
                h = (h + k) * 843 - (Integer.highestOneBit(h) ^ k);
                w = Integer.reverseBytes(k) ^ h;
            } else {
                w = t + k + (Integer.highestOneBit(h) ^ k);
            }
            int m = (t ^ w) + ((v ^ k) + ((h | k) ^ h & 0x1ae));
            h += Integer.rotateRight(k, h & 0x1f);
            int z = m + Integer.rotateLeft(m, m & 0x1f);
            t = z - z * k;
            final String raw = arr[i];
            final String token = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 17) - h ^ k) & 0x1f);
            final Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Uses the same append-then-test chunking as splitTokens, but a chunk closes only when bits 0
     * and 2 of the mix are both 0 (mask 5). Null or empty input gives an empty list, and the
     * chunks concatenate to the first 64 characters.
     */
    public List<String> splitBySeparator(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        int k = key, t = 301305246;
        int h = Integer.bitCount(k) ^ 0x11f58d9e;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int m = t - (Integer.rotateRight(h, t & 0x1f) - ((t | t) ^ t & 0x3bb));
            int u = k - (key * h ^ h + m);
            int w = u - (m + u);
            h ^= Integer.lowestOneBit(h) ^ m;
            int shift = m & 0x1f;
            k = w + ((h >>> shift) - Integer.rotateLeft(w, shift))
                    - ((h + h) * 805 + (Integer.lowestOneBit(c) ^ h));
            t = m ^ (Integer.highestOneBit(key) ^ k ^ h >> (k & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(t, 13) ^ k ^ h) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1 if none does or the array is null or empty. Later matches overwrite earlier ones, and the
     * mix at index i depends on every earlier element as well as on target, so a match is not a
     * property of arr[i] alone.
     */
    public int indexOfMatch(int[] arr, int target) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = key ^ target;
        int t = 301305555;
        int u = Integer.reverseBytes(h) ^ 0x11f58ed3;
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = t ^ h - u + t * v;
            // Signed comparison, so any negative rotation result takes the else branch.
            if (Integer.rotateRight(u, m & 0x1f) >= 7) {
                int z = u + (h + m);
                u = z * z + (m >> (z & 0x1f));
            } else {
                u ^= u * h;
            }
            t = m - (((h | u) ^ h & 0x172) + (h + v));
            h -= (u + h) * 91 + (v ^ u);
            if ((Integer.rotateLeft(t, 20) + u ^ h) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Returns the first 32 mixed values sorted, not the inputs. Each element is first replaced by
     * a mix of itself and the state carried from earlier elements. The results are then
     * selection-sorted by signed int value, descending when desc is true. Null gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int k = key; int t = 301304882;
        int h = Integer.reverseBytes(k) ^ 0x11f58c32;
        for (int i = 0; i < n; i++) {
            // A new array for each element feeds four xor rounds; only each part's low five bits
            // are used, as shift counts.
            int[] parts = new int[4];
            int v = arr[i];
            int m = h - Integer.rotateRight(t, v & 0x1f);
            int z = (m + v) * 83;
            t = z ^ (Integer.lowestOneBit(z) ^ m ^ z - z);
            h = m - ((m << (m & 0x1f)) - t * v);
            parts[0] = k + k;
            parts[1] = t + h;
            parts[2] = Integer.reverseBytes(v) ^ t;
            parts[3] = k >> (key & 0x1f);
            for (int j = 0; j < 4; j++) {
                h ^= (key ^ t) - (k >>> (parts[j] & 0x1f));
            }
            out[i] = Integer.rotateLeft(t, 28) - h ^ k;
        }
        // selection sort, descending when desc is set
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // Strict comparisons leave best at the first extreme found, and the scan covers
                // only the unsorted tail from a + 1 on.
                if (desc ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
            }
            // When best equals a this swap leaves the array unchanged.
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into one long, row by row and left to right, carrying t
     * and h through every cell. A null matrix gives the value of the starting state, null rows are
     * skipped, and each ragged row is read only up to its own capped length.
     */
    public long foldMatrix(int[][] m) {
        int k = key; int t = 301305480; int h = Integer.reverse(k) ^ 0x11f58e88;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = m[i][j];
                    int u = h + (Integer.bitCount(t) ^ k);
                    h = u + (u >> (v & 0x1f) ^ u + key);
                    int w = key + h - (h - v);
                    for (int round = 2; round > 0; round--) {
                        h = (h ^ (h + h) * 157 - (k - v)) - ((w | k) ^ w & 0x38f);
                    }
                    t = w + h - (w << (k & 0x1f)) ^ w;
                }
            }
        }
        // The upper 32 bits hold the mix of t, h and k, and the lower 32 bits hold t
        // zero-extended.
        return (long) (Integer.rotateLeft(t, 24) - h ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns the gcd of two adjusted magnitudes, xored with a mix of a, b and key. Each operand
     * is the absolute value of a or b taken as a long, plus 0 to 255 from the mix, plus 1. Both
     * are therefore at least 1, and Math.abs on a long never meets the overflow that
     * Integer.MIN_VALUE causes for int.
     */
    public long gcdPair(int a, int b) {
        int[] parts = new int[4];
        int h = a ^ b ^ key;
        int rev = Integer.reverse(h);
        int t = rev ^ 0x11f58f76;
        parts[0] = rev;
        int shift = t & 0x1f;
        parts[1] = Integer.rotateLeft(h, shift);
        parts[2] = t >>> shift;
        parts[3] = key + t;
        for (int i = 0; i < 4; i++) {
            // Four rounds that each add one part combined with constants and t >> 22, an
            // arithmetic shift that keeps t's sign.
            h += (parts[i] | 0x11f58f76) ^ 0x202 ^ t >> 22;
        }
        for (int i = 0; i < 2; i++) {
            if (key * t <= h) {
                t = t * t + ((0x11f58f76 | t) ^ 0x260) ^ t;
            } else {
                h -= 0x11f58f76 ^ i;
            }
        }
        int x = (key | t) ^ t & 0x2f5;
        int y = t + (x + t);
        long u = Math.abs((long) a) + (h & 0xff) + 1L;
        long v = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's loop ends when v reaches 0, leaving the gcd in u. Example: u = 30, v = 18 steps
        // to (18, 12), (12, 6), (6, 0) and gives 6.
        while (v != 0) { long r = u % v; u = v; v = r; }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the result.
        return u ^ (h ^ Integer.rotateLeft(x, 30) - y);
    }

    /**
     * Groups up to 32 values into TreeMap buckets 0 to 14, reading them from the last capped
     * element back to the first. Each list stores v ^ h, and that same masked value feeds j, so
     * later bucket choices depend on earlier values. Buckets are created on first use and iterate
     * in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int k = key; int j = 301305532;
        int h = Integer.reverse(k) ^ 0x11f58ebc;
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            h -= k >> (h & 0x1f);
            int m = k - (h + h);
            int w = j - m + Integer.rotateRight(h, j & 0x1f);
            // Exact equality with 14 after wrapping subtraction; the other path rebuilds k from w
            // alone.
            if (w - m == 14) {
                h += ((h | h) ^ h & 0x62) + (m + m);
                k = m + (key + h - ((m | w) ^ m & 0x1d));
            } else {
                k = (w | w) ^ w & 0x202;
            }
            int z = w + Integer.rotateLeft(k, w & 0x1f);
            for (int p = 2; p > 0; p--) {
                if (Integer.rotateRight(k, k & 0x1f) > k) {
                    z += (z + z) * 393 - key * k;
                } else {
                    k -= (z | p) ^ z & 0x3a ^ ((k | k) ^ k & 0x3b2);
                }
            }
            int top = Integer.highestOneBit(h) ^ h;
            int masked = v ^ h;
            j = top + masked + z;
            // Clearing the sign bit before % 15 keeps chunkIdx in 0 to 14.
            int chunkIdx = ((Integer.rotateLeft(j, 3) + h ^ k) & 0x7fffffff) % 15;
            List<Integer> list = map.get(chunkIdx);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(chunkIdx, list);
            }
            list.add(masked);
        }
        return map;
    }

    /**
     * Produces one byte for each of at most 32 input bytes, from seed and key; null gives an empty
     * array. h, j and k carry between positions, and the input byte a enters only in selector
     * cases 0 and 1, so whether a byte affects later output depends on the branch taken.
     */
    public byte[] scrambleBytesSeeded(byte[] in, int seed) {
        int len = (in == null) ? 0 : Math.min(in.length, 32); byte[] padded = new byte[len];

        int h = seed ^ key;
        int j = 301305001;
        int k = Integer.reverseBytes(h) ^ 0x11f58ca9;
        for (int i = 0; i < len; i++) {
            byte a = in[i];
            k = k + ((k | h) ^ k & 0x376) ^ (j + h) * 549;
            j = j - (Integer.bitCount(h) ^ k ^ ((key | k) ^ k & 0x311)) + (h - h ^ (Integer.bitCount(k) ^ k));
            // Runs with r = 1 and then r = 0; the last pass sets j to k shifted by 0 bits, which
            // is k itself.
            for (int r = 1; r >= 0; r--) {
                h -= ((k | j) ^ k & 0xf4) - (j + k);
                j = k << (r & 0x1f);
            }
            int sel = k + j & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        j ^= k >> (k & 0x1f) ^ k >> (key & 0x1f);
                    } else {
                        k -= Integer.rotateLeft(k, h & 0x1f) ^ (Integer.reverse(j) ^ h);
                    }
                } else {
                    h -= (a + j) * 877;
                }
            } else {
                j += (a + k) * 713 ^ ((h | h) ^ h & 0x18e);
            }
            // The narrowing cast keeps the low 8 bits of the mix.
            padded[i] = (byte) (Integer.rotateLeft(j, 22) - k ^ h);
        }
        return padded;
    }

    /**
     * Follows the same length rule as longSequence, 0 to 64 elements. a and t carry across
     * elements while h stays at key ^ n. Each long holds the rotated mix in its upper 32 bits and
     * a, zero-extended, in its lower 32 bits.
     */
    public List<Long> longSequenceAlt(int n) {
        int h = key ^ n;
        int a = 301305681;
        int t = Integer.bitCount(h) ^ 0x11f58f51;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 2; j++) {
                // Two passes; t - a and t * t wrap, and the comparison is signed.
                if (t - a > h) {
                    a ^= key + t + (t + h) * 97;
                } else {
                    t -= t * t + (Integer.lowestOneBit(h) ^ h);
                }
            }
            int m = a ^ (t + h) * 739;
            a = m + (t << (m & 0x1f));
            t -= (t + a) * 451 ^ (Integer.reverse(h) ^ t);
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 24) + t ^ h) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts tokens made of the trimmed entry, or the empty string for null, plus a hex suffix 0
     * to 1f mixed from k, c and h. Those carry from entry to entry, and the entry's hashCode can
     * reach them only through z. Repeated tokens increment one count in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int k = key; int c = 301305015;
        int h = Integer.reverseBytes(k) ^ 0x11f58cb7;
        for (int i = 0; i < len; i++) {
            final String item = arr[i];
            int v = (item == null) ? 0 : item.hashCode();
            k += (h | k) ^ h & 0x36b ^ (Integer.reverseBytes(h) ^ h);
            int sel = (k ^ k) & 3;
            int z;
            if (sel != 0) {
                if (sel != 1) {
                    z = c ^ (k ^ h);
                } else {
                    z = c + (v + c) * 605;
                }
            } else {
                z = c + ((c ^ c) + ((key | h) ^ h & 0x3a1));
            }
            // Four rounds in which k is rebuilt from z and h; the rotation distances come from h
            // and from the round's own m.
            for (int r = 0; r < 4; r++) {
                int m = k ^ (z >>> (k & 0x1f)) - (h - key);
                k = m - (Integer.rotateRight(z, h & 0x1f) - Integer.rotateRight(h, m & 0x1f));
            }
            h -= Integer.rotateLeft(k, key & 0x1f);
            c = z - ((z | h) ^ z & 0x1f3);
            final String raw = arr[i];
            // & 0x1f keeps the suffix to one or two hex digits, as in the other counting methods.
            final String t = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) - h ^ k) & 0x1f);
            final Integer prev = out.get(t);

            out.put(t, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, so the output has the same length as the
     * capped input. k, p and c carry across elements, so equal inputs at different positions can
     * map to different outputs. Null gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int k = key;
        int p = Integer.bitCount(k) ^ 0x11f58cee;
        int c = 301305070;
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            k ^= (k | p) ^ k & 0x14f;
            c ^= p + k;
            int shift = v & 0x1f;
            int a = p ^ p * v + Integer.rotateRight(c, shift);
            if ((Integer.lowestOneBit(a) ^ a) != 19) {
                c = k - (c + ((k >>> (k & 0x1f)) - Integer.rotateLeft(a, shift)));
            } else {
                k ^= a + k + ((c | a) ^ c & 0x74);
            }
            p = a * c;
            // Combines c rotated by 16 with k and with p, which is the wrapping product of a and
            // c.
            out[i] = Integer.rotateLeft(c, 16) ^ k ^ p;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in order, into printable characters from 32 to 95. The input
     * character enters only through Integer.bitCount(c), so strings that differ only in characters
     * with equal bit counts, such as 'a' (97) and 'b' (98) with three set bits each, encode
     * identically.
     */
    public String encodeChars(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int k = key, j = 301305372;
        int h = Integer.reverseBytes(k) ^ 0x11f58e1c;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int m = k ^ ((k | h) ^ k & 0x2e6);
            k = m - (Integer.rotateRight(h, key & 0x1f) - (m >>> (m & 0x1f)));
            int u = h - (j - h);
            j -= u - key ^ (j + u) * 167;
            h = (u | j) ^ j & 0xb0 ^ (Integer.bitCount(c) ^ u);
            for (int p = 3; p > 0; p--) {
                // j * key wraps; the result is compared, signed, with 13.
                if (j * key <= 13) {
                    h -= (k | k) ^ k & 0x33;
                } else {
                    k -= key + j;
                }
            }
            sb.append((char) (((Integer.rotateLeft(j, 8) ^ k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts tokens made of the trimmed entry, or the empty string for null, plus a hex suffix 0
     * to 1f. p, j and k never read the entry and h never changes, so the suffix depends only on
     * the position and key. Repeated tokens share one count in first-seen order.
     */
    public Map<String, Integer> countPrefixed(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int k = key; int j = 301305336;
        int h = Integer.reverse(k) ^ 0x11f58df8;
        for (int i = 0; i < len; i++) {
            final String item = arr[i];
            if (item != null) {
                item.hashCode();
            }
            int p = k + (key ^ k ^ ((j | j) ^ j & 0x32));
            j += j - h;
            k = Integer.rotateRight(j, p & 0x1f) + p * key;
            // Four rounds; h and key do not change inside the loop, so j is xored with the same
            // product each time and k gains the same sum each time.
            for (int r = 0; r < 4; r++) {
                j ^= (h + key) * 697;
                k += key + h;
            }
            final String raw = arr[i];
            final String t = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(j, 21) - h ^ k) & 0x1f);
            final Integer prev = map.get(t);
            map.put(t, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Reads up to 64 characters, from the end of that prefix back to its start, and adds a weight
     * of 1 to 4, taken from k & 3, to one of 13 counters. Null or empty input leaves all counters
     * zero.
     */
    public int[] bucketCounts(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[13];
        int a = key;
        int k = Integer.bitCount(a) ^ 0x11f58e5a;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int m = k - (301305434 << (k & 0x1f)) + (Integer.reverseBytes(key) ^ 0x11f58e5a);
            // Only c & 0x1f is used, as a shift count, so 'A' (65) and 'a' (97) add the same
            // amount to a.
            a += 301305434 << (c & 0x1f);
            for (int r = 2; r > 0; r--) {
                if (301305434 << (r & 0x1f) == r) {
                    m -= (m + 301305434) * 891;
                } else {
                    m += key + a + a * a;
                }
            }
            k = m + a * a;
            // Masking the sign bit before % 13 keeps h a valid index from 0 to 12.
            int h = ((Integer.rotateLeft(301305434, 26) + k ^ a) & 0x7fffffff) % 13;
            counts[h] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts tokens made of the trimmed entry, or the empty string for null, plus a hex suffix 0
     * to 1f. The entry's hashCode supplies the rotation count shift and enters q directly in
     * selector case 0. z, w and y carry across entries, and the LinkedHashMap keeps first-seen
     * order.
     */
    public Map<String, Integer> countKeysSeeded(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int z = key; int w = 301305027;
        int y = Integer.reverseBytes(z) ^ 0x11f58cc3;
        for (int i = 0; i < len; i++) {
            final String item = arr[i];
            final int h = (item == null) ? 0 : item.hashCode();
            final int shift = h & 0x1f;
            int a = y + Integer.rotateRight(y, shift);
            y = a ^ ((a | z) ^ a & 0x14d);
            int u = w - ((w | y) ^ w & 0x1a1);
            int q;
            if (((y | y) ^ y & 0x181) == z) {
                z += y * z + ((u | u) ^ u & 0x2c9);
                q = u ^ (Integer.lowestOneBit(u) ^ u);
            } else {
                q = u + (y + z);
            }
            // Parsed as (q << shift) & 3; whenever shift is 2 or more the low two bits are 0, so
            // the case-0 branch runs.
            int sel = q << shift & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y ^= (z + q) * 855 - (Integer.bitCount(q) ^ q);
                } else if (sel != 2) {
                    z = y + key - z * key;
                } else {
                    q = (q ^ Integer.highestOneBit(q)) - z * y;
                }
            } else {
                q = Integer.rotateRight(z, key & 0x1f) - (h ^ z);
            }
            int rot = y & 0x1f;
            w = y + z - ((q << rot) - (z >> rot) ^ y);
            final String raw = arr[i];
            String key2 = ((raw == null) ? "" : raw.trim());

            int t = Integer.rotateLeft(w, 5) - y ^ z;
            // Keeps five bits, so the suffix is hex 0 to 1f.
            t = t & 31;

            key2 += Integer.toHexString(t);

            Integer prev = m.get(key2);
            m.put(key2, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns the first 32 mixed values sorted, not the inputs. Each value depends on its element
     * and on state carried from earlier elements, and the values are then insertion-sorted by
     * signed int value, descending when desc is true. Null gives an empty array.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int k = key, j = 301305381;
        int h = Integer.reverse(k) ^ 0x11f58e25;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = k - (h + k) * 731;
            int u = h - (j >>> (m & 0x1f) ^ j << (h & 0x1f));
            int w;
            if ((Integer.reverseBytes(key) ^ j) <= 17) {
                u ^= (key | j) ^ j & 0x1f ^ m + m;
                w = v ^ m ^ u - j;
            } else {
                w = Integer.reverseBytes(m) ^ m;
            }
            k = m + w;
            h = u - (key + u + (j >> (k & 0x1f)));
            for (int r = 2; r > 0; r--) {
                k ^= h >>> (k & 0x1f);
                j ^= ((h | h) ^ h & 0x266) + ((j | k) ^ j & 0x2c5);
            }
            out[i] = Integer.rotateLeft(j, 13) - h ^ k;
        }

        for (int a = 1; a < n; a++) {
            // The local int key shadows the field, so inside this loop key is the element being
            // inserted, not the mixing key.
            int key = out[a]; int b = a - 1;
            // The strict comparison stops at equal elements, so the sort is stable; each larger
            // element, or smaller when desc is set, moves one slot right.
            while (b >= 0 && (desc ? out[b] < key : out[b] > key)) { out[b + 1] = out[b]; b--; }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int through a chain of derived values and a four-part doubling loop; the result
     * also folds in y, which depends only on x's low five bits.
     */
    public int mixSingle(int x) {
        int[] parts = new int[4];
        int h = key ^ x;
        int t = Integer.bitCount(h) ^ 0x11f58d62;
        int u = t ^ (t + 301305186) * 255;
        int w = u ^ ((u | h) ^ u & 0x270);
        int z = h - ((w + h) * 221 - Integer.rotateRight(h, key & 0x1f));
        parts[0] = Integer.rotateLeft(301305186, w & 0x1f);
        parts[1] = (301305186 + w) * 817;
        parts[2] = (z | w) ^ z & 0x1ab;
        parts[3] = z - key;
        for (int i = 0; i < 4; i++) {
            // Each round computes z = 2z - parts[i], so after four rounds z is 16z - 8p0 - 4p1 -
            // 2p2 - p3, all with wraparound.
            z += z - parts[i];
        }
        int y = 301305186 + Integer.rotateRight(301305186, x & 0x1f);
        return Integer.rotateLeft(y, 30) + (w - ((w << (key & 0x1f)) + (w - y)) + (z - key)) ^ z;
    }

    /**
     * Rewrites keys, not values: each output key is the prefix, then the key text, then a hex
     * suffix, and the value is copied as String.valueOf. The entry's key and value never enter the
     * mix, so the suffix depends only on the entry's position and key. A null map gives an empty
     * map, and later entries overwrite earlier ones with the same output key.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        int k = key;
        int acc = Integer.bitCount(k) ^ 0x11f58cac;
        int state = 301305004;
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            final String name = String.valueOf(e.getKey());

            int m = acc + acc * state;

            k -= m << (k & 0x1f);

            acc = m - (m >> (m & 0x1f));

            state -= k << (acc & 0x1f);

            int z = acc + k;
            // 487 leaves remainder 3 when divided by 4, so sel equals (3 * z) & 3; for example, z
            // = 1 gives 3 and z = 2 gives 2.
            int sel = z * 487 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += ((k | state) ^ k & 0x2b) - z * 373;
                } else {
                    state = acc - key - z * 63;
                }
            } else {
                k ^= z * 357;
            }
            final String vs = String.valueOf(e.getValue());
            final String h = pf + name + Integer.toHexString(Integer.rotateLeft(state, 28) - acc ^ k);
            out.put(h, vs);
        }
        return out;
    }

    /**
     * Chunks up to 64 characters, visiting them from the end of the prefix back to its start, so
     * each chunk holds its characters in reverse order. For example, "abc" with no cut gives the
     * single chunk "cba". Each character is appended before the parity test, trailing characters
     * form a final chunk, and null or empty input gives an empty array.
     */
    public String[] splitOnParity(String s) {
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        int k = key;
        int h = Integer.reverseBytes(k) ^ 0x11f58ec0;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            int m = k ^ (key + h) * 777;

            // The character enters only through this subtraction, as an int, into u.
            int u = h + (h - ch + (m + 301305536) * 995);
            for (int d = 2; d > 0; d--) {
                if ((301305536 + m) * 277 >= m) {
                    u ^= u - m - (u ^ m);
                } else {
                    m ^= Integer.rotateLeft(m, m & 0x1f) - 301305536;
                }
            }

            h = u - (key + u);

            // Rotating by 0 leaves h unchanged.
            int w = m - (Integer.rotateLeft(h, 0) ^ ((key | m) ^ m & 0xbc));

            k = w ^ (Integer.highestOneBit(301305536) ^ w);

            cur.append(ch);
            // The cut happens when bit 0 of the mix is 0.
            int q = (Integer.rotateLeft(301305536, 13) + h ^ k) & 1;
            if (q == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int by picking a seed update from bits 21 and 22 of key ^ x, then folding seed, t
     * and h with rotations and a squared term.
     */
    public int mixBits(int x) {
        int h = key ^ x;
        int seed = Integer.reverseBytes(h);
        int t = seed ^ 0x11f58df5;
        // Parsed as (h >>> 21) & 3, bits 21 and 22 of h; every value from 0 to 3 has a branch
        // below.
        int sel = h >>> 21 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel == 3) {
                        seed = (t - x ^ t - 301305333) + 301305333;
                    }
                } else {
                    h ^= h - h;
                    seed = 301305333;
                }
            } else {
                t -= (t >>> (key & 0x1f)) - seed;
                seed = 301305333;
            }
        } else {
            seed = Integer.rotateLeft(h, key & 0x1f) + 602610666;
        }
        // h - h is 0, so the first branch runs when h >= 0 and the second when h is negative.
        if (h - h <= h) {
            seed ^= seed - h;
        } else {
            h ^= h;
        }
        int shift = h & 0x1f;
        int u = t + (((seed | seed) ^ seed & 0x301) - Integer.rotateLeft(h, shift));
        int w = x + seed ^ (h ^ x) ^ seed;
        int y = w - (Integer.rotateRight(h, shift) ^ Integer.rotateRight(w, key & 0x1f));
        return Integer.rotateLeft(y + (u + y ^ y * y), 27) - u ^ h;
    }

    /**
     * Returns running sums of one packed 64-bit word per element of the first 32; out[i] is the
     * wrapping sum of words 0 through i. k, h and t carry across elements, and null gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        int k = key, t = 301305496;
        int h = Integer.reverseBytes(k) ^ 0x11f58e98;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = t ^ h * h + (h + v);
            int u = k + v;
            for (int j = 0; j < 2; j++) {
                // Signed comparison; the result decides in each of two passes whether u or m is
                // adjusted.
                if ((Integer.reverse(h) ^ m) >= h) {
                    u += Integer.lowestOneBit(u) ^ h ^ u - u;
                } else {
                    m -= (m | m) ^ m & 0x182;
                }
            }
            k = u ^ Integer.rotateRight(m, u & 0x1f);
            h = Integer.lowestOneBit(v) ^ k;
            t = m ^ ((key | k) ^ k & 0x2a3);
            // Upper half: the rotated mix of t, h and k. Lower half: t zero-extended. The sum
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(t, 24) - h ^ k) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into one long, row by row, carrying k, t and h through
     * every cell. Null rows are skipped and a null matrix gives the starting-state value.
     */
    public long foldNestedInts(int[][] m) {
        int k = key; int t = 301305723; int h = Integer.bitCount(k) ^ 0x11f58f7b;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Walks each row from its last capped column back to column 0.
                    int v = m[i][c - 1 - j];
                    int u = h * t - (k + v) * 347;
                    t = t - t + (key ^ u);
                    int w = (t << (u & 0x1f)) + (u - u);
                    int z = w ^ (Integer.highestOneBit(w) ^ u);
                    h = z ^ (z - key ^ (u ^ t));
                    // An arithmetic shift by key & 0x1f (10 with the default key), compared signed
                    // with the cell value.
                    if (t >> (key & 0x1f) > v) {
                        h ^= t - u + h * h;
                        k = u ^ u - v;
                    } else {
                        k = u + (key + u - (u ^ h));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 5) - h ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Keeps a running difference starting from 0: each element's packed word is subtracted, so
     * out[0] is the negated first word and out[i] is minus the sum of words 0 through i, with
     * wraparound.
     */
    public long[] accumulateSubtract(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        int p = 301305214;
        int h = Integer.reverse(key) ^ 0x11f58d7e;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = h - p;
            // The low two bits of p, rotated by h's low five bits, pick one of four updates to u
            // or p.
            int q = Integer.rotateLeft(p, h & 0x1f) & 3;
            if (q != 0) {
                if (q != 1) {
                    if (q != 2) {
                        u -= (h + h) * 259 + u * p;
                    } else {
                        p = h + h;
                    }
                } else {
                    p = p & 0x164 ^ (p | v);
                }
            } else {
                u ^= h >> (p & 0x1f);
            }
            h = h + ((p ^ v) + (Integer.reverse(h) ^ u)) - (Integer.rotateRight(u, v & 0x1f) + key * p);
            for (int j = 0; j < 3; j++) {
                // Three identical passes, since p and h do not change inside the loop; u ends as
                // (p + h) * 383.
                u = (p + h) * 383 - (p - p);
            }
            acc -= (long) (Integer.rotateLeft(p, 31) ^ u ^ h) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int in two conditional rounds, then folds in x itself once more, through the
     * product x * y and through (t | x).
     */
    public int mixSeeded(int x) {
        int h = key ^ x;
        int t = Integer.reverse(h) ^ 0x11f58c82;
        int u = 301304962 + key * h;
        for (int i = 0; i < 2; i++) {
            // u * u wraps, so the square of a large u can be negative and fail the test.
            if (u * u > t) {
                h ^= u >> (u & 0x1f);
            } else {
                u ^= (key | h) ^ h & 0x5b;
            }
        }
        int w = u ^ (t ^ t) - (h - h);
        int z = w ^ w - t - (key + h) * 713;
        int y = h ^ (t >>> (h & 0x1f)) + (t + h);
        return y ^ Integer.rotateLeft(z, 25) + (x * y ^ (t & 0x72 ^ (t | x)));
    }

    /**
     * Counts tokens made of the trimmed entry, or the empty string for null, plus a hex suffix 0
     * to 1f. The entry's hashCode enters z and then h, and k, t and h carry between entries, so
     * the suffix depends on every earlier entry. Repeated tokens increment one count.
     */
    public Map<String, Integer> countKeysMixed(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int k = key; int t = 301305646; int h = Integer.reverse(k) ^ 0x11f58f2e;
        for (int i = 0; i < len; i++) {
            final String item = arr[i]; int v = (item == null) ? 0 : item.hashCode();

            for (int j = 0; j < 3; j++) {
                // Three passes that compare h ^ k, signed, with t; one branch changes h and the
                // other changes t.
                if ((h ^ k) >= t) {
                    h ^= (t | t) ^ t & 0x3d;
                } else {
                    t -= h * k;
                }
            }

            k ^= key + k - (t ^ t);

            int z = h ^ v + k;

            h = z + (z + k) * 101;

            final String raw = arr[i];
            final String token = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 11) + h ^ k) & 0x1f);
            final Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Follows the same contract as indexOfMatch: it returns the last of the first 32 indices whose
     * carried mix equals target, or -1, with a different mixing chain.
     */
    public int indexOfMatchSeeded(int[] arr, int target) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = key ^ target; int t = 301305769; int u = Integer.reverseBytes(h) ^ 0x11f58fa9;
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int z = h + (Integer.bitCount(h) ^ u);
            u -= (u | t) ^ u & 0x172;
            t += u * x - (t - z);
            h = z - (z - t - Integer.rotateRight(z, t & 0x1f)) - (t - key);
            for (int j = 0; j < 3; j++) {
                if (u - j != h) {
                    // Runs while u - j differs from h, which is the usual case; the else branch
                    // multiplies instead.
                    h += u + t ^ (Integer.bitCount(x) ^ u);
                } else {
                    h ^= (t + h) * 237;
                }
            }
            final int v = Integer.rotateLeft(t, 20) ^ h ^ u;
            if (v == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Hashes up to the first 64 characters, visiting them from last to first, with seed and key.
     * Null and empty strings hash identically, to the fold of the starting state.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ key;
        int t = 301304921;
        int u = Integer.reverse(h) ^ 0x11f58c59;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int m = h - key * h;
            for (int r = 3; r > 0; r--) {
                m ^= u - t + ((t | m) ^ t & 0x3d4);
                u ^= m ^ t;
            }
            // Parsed as 3 & (m + t).
            int sel = 3 & m + t;
            if (sel != 0) {
                if (sel != 1) {
                    t = m >>> (key & 0x1f);
                } else {
                    t = Integer.rotateLeft(u, t & 0x1f);
                }
            } else {
                // The char widens to int before the multiplication, and the product wraps.
                t ^= (u >>> (t & 0x1f)) - m * c;
            }
            int w = u + ((t >>> (m & 0x1f)) - (m - c));
            int z = (m + c) * 119 + key * w;
            u = w ^ Integer.rotateRight(t, z & 0x1f);
            h = z + Integer.rotateRight(u, c & 0x1f);
        }
        return Integer.rotateLeft(t, 18) + u ^ h;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. k, c and h carry across elements, so output
     * i depends on every earlier input. Null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int k = key;
        int c = 301305720;
        int h = Integer.reverse(k) ^ 0x11f58f78;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = c & 0x1f;
            int m = k ^ (h >>> shift) + Integer.rotateRight(c, shift);
            c ^= Integer.reverse(h);
            int hShift = h & 0x1f;
            k = m - ((c >> hShift) + (Integer.bitCount(m) ^ m));
            int u = h + (h << hShift);
            int cShift = c & 0x1f;
            // A signed comparison between the rotated k and the input decides whether k absorbs c
            // and u, or h is rebuilt from k, u and v.
            if (Integer.rotateLeft(k, cShift) > v) {
                k ^= c * u - (Integer.reverseBytes(key) ^ u);
                h = u - (Integer.reverse(key) ^ u);
            } else {
                h = u ^ Integer.rotateLeft(k, cShift) + Integer.rotateRight(u, v & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 5) ^ k ^ h;
        }
        return out;
    }

    /**
     * Keeps a running XOR of one packed word per element, so out[i] ^ out[i - 1] gives back word
     * i, and out[0] is word 0 itself.
     */
    public long[] xorAccumulate(int[] arr) {
        int k = key;
        int c = 301305675;
        int h = Integer.reverseBytes(k) ^ 0x11f58f4b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k -= (Integer.bitCount(h) ^ k) - (h + k);
            for (int j = 0; j < 4; j++) {
                // Four rounds in which h and c feed each other; c * v wraps.
                h ^= c * v - (Integer.reverseBytes(h) ^ k);
                c = Integer.rotateRight(h, h & 0x1f) ^ (key ^ k);
            }
            c += v + k;
            h += (k + c) * 673;
            acc ^= (long) (Integer.rotateLeft(c, 7) - h ^ k) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; the upper half mixes c, h and k, and the lower
     * half is c zero-extended. A null or empty array gives the starting-state value.
     */
    public long digestLongs(long[] arr) {
        int k = key;
        int c = 301305514;
        int h = Integer.reverseBytes(k) ^ 0x11f58eaa;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            h ^= (k + k) * 137 - (c ^ Integer.reverseBytes(key));
            c = (key ^ k) + Integer.rotateRight(k, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                h += (Integer.lowestOneBit(k) ^ c) - (Integer.lowestOneBit(k) ^ c);
                k -= key + k;
            }
        }
        return (long) (Integer.rotateLeft(c, 7) - h ^ k) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Keeps a running difference of one packed word per element. The subtracted word's lower 32
     * bits are always 301305176, so only the upper half of each step varies with the input.
     */
    public long[] decrementAccumulate(int[] arr) {
        int k = key;
        int h = Integer.reverseBytes(k) ^ 0x11f58d58;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(k, key & 0x1f);
            // k is rebuilt from h and the element on every pass, so it does not carry across
            // elements; h is the carried state.
            k = Integer.rotateLeft(h, v & 0x1f) + (v ^ h);
            for (int j = 0; j < 2; j++) {
                if (((h | h) ^ h & 0x286) < 2) {
                    k ^= k * k;
                } else {
                    k += h * j ^ 301305176 - key;
                }
            }
            // h is updated from itself alone, with no input, on every element.
            h = h & 0x1cf ^ (h | 0x11f58d58);
            acc -= (long) (Integer.rotateLeft(301305176, 14) - h ^ k) << 32 ^ 301305176 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints; h is symmetric in left and right, but left also enters y directly, so
     * swapping the arguments generally changes the result.
     */
    public int combinePair(int left, int right) {
        int h = right ^ left ^ key;
        int t = 301304835;
        int u = Integer.reverseBytes(h) ^ 0x11f58c03;
        int w = u + ((u >>> (key & 0x1f)) - (h + key) * 871);
        int z = h + (h - key ^ w + key);
        // Four rounds in which t shifts w by a count taken from the low five bits of m.
        for (int i = 0; i < 4; i++) {
            int m = t - ((t | t) ^ t & 0x36d);
            t = m + (w << (m & 0x1f));
        }
        int y = ((key | z) ^ z & 0x2fe) - (z + left) * 543;
        return Integer.rotateLeft(t - w * z, 11) + (w + y * w) ^ y;
    }

    /**
     * Follows the same 0-to-64 length rule as longSequence. h and t carry across elements. Each
     * long has the rotated mix of w, h and t in its upper half and w, zero-extended, in its lower
     * half.
     */
    public List<Long> longSequenceRotated(int n) {
        int h = key ^ n;
        int t = 0x11f58dec ^ Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int u = h + (h + i);
            int w = Integer.reverse(t) ^ t;
            // (w + key) & 3 picks one of four updates to t, u or w.
            int sel = w + key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= w >> (t & 0x1f) ^ t + u;
                    } else {
                        u = u * w + (w + i) * 699;
                    }
                } else {
                    w += t - u;
                }
            } else {
                u ^= u + key;
            }
            t -= key ^ u ^ w + i;
            for (int j = 0; j < 4; j++) {
                t ^= Integer.bitCount(key) ^ u;
            }
            h = ((key | w) ^ w & 0x393) - (t ^ t);
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 1) ^ h ^ t) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int; key and h do not change in the three rounds, so each round adds the same term
     * to t and subtracts the same rotation from u.
     */
    public int mixRounds(int x) {
        int h = x ^ key;
        int t = 301305228;
        int u = Integer.reverseBytes(h) ^ 0x11f58d8c;
        for (int r = 3; r > 0; r--) {
            t += (h | key) ^ h & 0x33b;
            u -= Integer.rotateLeft(h, key & 0x1f);
        }
        int w = h - (((u | u) ^ u & 0x9f) + (u + h));
        int z = t - ((t + key) * 513 - (u + u));
        int y = w ^ w + key - (z - key);
        return y - (y ^ z) ^ Integer.rotateLeft(z, 11) ^ u;
    }

    /**
     * Returns a gcd of offset magnitudes xored with a mix, like gcdPair: each operand is a
     * magnitude taken as a long plus 0 to 255 plus 1, so both are at least 1 and the loop always
     * ends.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ key;
        Integer.reverse(h);
        int t = (h >> (key & 0x1f)) - (h >> (a & 0x1f)) - (Integer.lowestOneBit(h) ^ h);
        int sq = t * t;
        int u = t ^ t - sq + h;
        int w = u - ((u ^ h) + Integer.rotateLeft(sq, h & 0x1f));
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's loop; for example, x = 8 and y = 12 step to (12, 8), (8, 4), (4, 0) and give 4.
        while (y != 0) { long r = x % y; x = y; y = r; }
        return x ^ (h ^ Integer.rotateLeft(w, 26) + sq);
    }

    /**
     * Mixes one int through four conditional rounds that xor h with a rotated or combined term,
     * then folds u, h and w with a rotation by 19.
     */
    public int shiftMix(int x) {
        int h = key ^ x;
        int t = 301305244;
        int u = Integer.reverseBytes(h) ^ 0x11f58d9c;
        for (int i = 0; i < 2; i++) {
            // Two logical shifts by u & 0x1f. The starting value is below 2^29, so a count of 15
            // or more clears t to 0.
            t >>>= u & 0x1f;
        }
        for (int r = 4; r > 0; r--) {
            int rotated;
            int diff;
            // u - h wraps, and the comparison with t is signed.
            if (u - h < t) {
                rotated = Integer.rotateRight(t, x & 0x1f);
                diff = Integer.bitCount(h) ^ t;
            } else {
                rotated = h ^ u;
                diff = u ^ t;
            }
            h ^= rotated + diff;
        }
        int w = u - (h << (h & 0x1f));
        int z = h + (Integer.lowestOneBit(x) ^ w);
        return Integer.rotateLeft(t + (u + h) * 411, 19) ^ z ^ w;
    }

    /**
     * Keeps running sums of one packed word per element of the first 32, carrying k and h between
     * elements. c is rebuilt from k and v before each word is packed.
     */
    public long[] accumulateSums(int[] arr) {
        int k = key;
        int c = 301305650;
        int h = Integer.reverse(k) ^ 0x11f58f32;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k += (k ^ v) + (k + c) * 597;
            int m;
            // Without overflow this holds exactly when k is positive; wrapping subtraction can
            // flip it.
            if (h - k < h) {
                m = h - (h + c) * 707;
                c ^= (m + k) * 403 - m * c;
            } else {
                m = h + (key ^ c);
            }
            h = m + (m >> (k & 0x1f)) - (k - c) + key * k;
            c = (k | v) ^ k & 0x3d;
            acc += (long) (Integer.rotateLeft(c, 24) + h ^ k) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long whose lower 32 bits are always the constant
     * 301305672, so only the upper half, built from h and k, varies. k and h carry across
     * elements.
     */
    public long foldLongsRounds(long[] arr) {
        int k = key;
        int h = Integer.reverseBytes(k) ^ 0x11f58f48;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int[] parts = new int[4];
            int m = k + (h + 301305672);
            parts[0] = h * h;
            parts[1] = 301305672 << (m & 0x1f);
            parts[2] = Integer.reverseBytes(h) ^ 0x11f58f48;
            parts[3] = Integer.rotateLeft(m, 8);
            for (int j = 0; j < 4; j++) {
                // Parsed as h -= (key + m) ^ (h - parts[j]); each part is read once, in order.
                h -= key + m ^ h - parts[j];
            }
            k = m ^ (h + 301305672 ^ (Integer.bitCount(m) ^ m));
            int self = k | k;
            h += -273185136 + (k & 0x2cd ^ self);
            for (int j = 0; j < 2; j++) {
                int u = h - (k & 0x181 ^ self);
                h = u - (key + u);
            }
        }
        return (long) (Integer.rotateLeft(301305672, 27) + h ^ k) << 32 ^ 301305672 & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows by 16 columns, reading each row from its last capped column back to
     * the first and carrying h and k through every cell. The result's lower 32 bits are always the
     * constant 301304967, and null rows are skipped.
     */
    public long foldMatrixReversed(int[][] m) {
        int k = key;
        int h = Integer.reverse(k) ^ 0x11f58c87;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = m[i][c - 1 - j];
                    int u = k ^ (301304967 + h) * 261 + (k + h);
                    int w = u - (((key | u) ^ u & 0xc1) + (Integer.highestOneBit(301304967) ^ h));
                    int y = w - (w - h);
                    h ^= ((y | h) ^ y & 0x3de) + (h + h) * 731;
                    k = y - (Integer.rotateLeft(y, h & 0x1f) ^ Integer.rotateLeft(h, y & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(301304967, 10) + h ^ k) << 32 ^ 301304967 & 0xffffffffL;
    }
}
