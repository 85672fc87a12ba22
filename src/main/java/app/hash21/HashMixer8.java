/*
 * Seeded integer mixing routines that turn ints, longs, doubles, bytes, strings, int arrays,
 * string maps and an int matrix into derived ints, longs, byte arrays, chunk lists, tagged maps,
 * sorted arrays, histograms and hash buckets. Each method copies the public seed, and for some an
 * argument such as salt, needle or target, into local state variables. It then runs a loop that
 * folds each input element into that state and reads its output from the state through a final
 * rotate, add and xor. Arrays are capped at 32 elements, text at 64 characters, generated lists at
 * 64 entries and the matrix at 16 by 16, and null arrays, strings and maps are treated as empty.
 * The methods share no mutable state and never write seed, so they can be called in any order;
 * mixIntWithHelper also runs HashMixer3.mixInt on its argument.
 */
package app.hash21;

import app.hash92.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the two fields below and keeps every working variable local, so for a given seed each
 * method's result depends on its arguments alone, except mixIntWithHelper, which also depends on
 * HashMixer3.
 */
public final class HashMixer8 {

    /**
     * Shared starting value for every mix. It is public and non-final, so assigning it changes the
     * output of every method, and several methods re-read it inside their loops rather than only
     * at the start. With the initial value 262595, seed & 0x1f is 3, which is the shift or rotate
     * amount wherever a method uses seed & 0x1f, and seed is odd, so Integer.lowestOneBit(seed) is
     * 1.
     */
    public int seed = 262595;
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer, so every new instance starts from
     * seed 262595.
     */
    public HashMixer8() {
        key = 224844492L;
    }

    // mixMapKeys — copies the map, each key prefixed by the salt and suffixed with a mixed hash
    public Map<String, String> mixMapKeys(Map<String, String> source, String salt) {
        // s, p and q carry across entries, so the suffix for a key depends on every entry before
        // it in the order source.entrySet() yields them.
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224844837;
        int q = reverseBytes ^ 0xd66dc25;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null salt acts as an empty prefix.
        if (source == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is mixed and
            // emitted as that string; values are converted the same way when stored.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // By precedence this is (s - (s - hash)) ^ (rotateLeft(q, hash & 31) + (p + q)). The
            // left side reduces to hash, so s becomes hash ^ (rotateLeft(q, hash & 31) + p + q)
            // and the previous s drops out.
            s = s - (s - hash) ^ Integer.rotateLeft(q, hash & 0x1f) + (p + q);
            int base = this.seed;
            q += s + base;
            // (p | p) ^ p & 0x1c0 is p with bits 0x1c0 cleared, because & binds tighter than ^,
            // and ^ tighter than |.
            int t = p ^ q * p + ((p | p) ^ p & 0x1c0);
            int u = t ^ (s + t) * 293;
            p = u ^ ((base + q) * 739 ^ u - s);
            // The suffix comes from Integer.toHexString, so it is unsigned lowercase hex of one to
            // eight digits with no separator from name. If two entries yield the same full key,
            // put replaces the earlier value while the key keeps its first position in the
            // LinkedHashMap.
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(p, 30) - q ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // splitChunks — splits up to 64 chars into chunks at hash-chosen points
    public List<String> splitChunks(String text) {
        // The returned chunks, joined in order, rebuild the first min(length, 64) characters
        // exactly; only the cut points depend on the mix. An empty or null text returns an empty
        // list, because the final builder is added only when it is non-empty.
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845012;
        int q = reverse ^ 0xd66dcd4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = p - (q << (c & 0x1f));
            int u;
            // Compares q, rotated by its own low five bits, with q as signed ints; the result
            // picks which of two ways u is formed.
            if (Integer.rotateLeft(q, q & 0x1f) < q) {
                t ^= s ^ c;
                // q + (s - q - (q - s)) simplifies to 2s - q.
                u = q + (s - q - (q - s));
            } else {
                u = q - ((q ^ c) + (t - s));
            }
            // w starts equal to u, since s - s is zero.
            int w = u - (s - s);
            for (int r = 3; r > 0; r--) {
                w = (s ^ c) - (w ^ s);
                t -= (t + s) * 739 - w * w;
            }
            // Parsed as w ^ ((s >> (seed & 31)) ^ (t ^ c)); with the initial seed the shift is 3.
            int m = w ^ (s >> (this.seed & 0x1f) ^ (t ^ c));
            p = t - (s ^ t);
            q = m + c + (p + m) * 993;
            builder.append(c);
            // Ends a chunk after this character when bits 0 and 2 of the mixed value are both
            // zero. A value ending in binary 010 gives 2 & 5 = 0 and cuts, while one ending in 100
            // gives 4 and does not.
            if (((Integer.rotateLeft(p, 16) + q ^ s) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // indexOfMixed — last index whose mixed state equals the needle, or -1
    public int indexOfMixed(int[] haystack, int needle) {
        // m folds needle into the seed, so the states compared below differ for each needle as
        // well as for each element.
        int m = this.seed ^ needle;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224845484;
        int q = reverseBytes ^ 0xd66deac;
        // Only the first 32 elements are scanned; a null array scans none and returns -1.
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = haystack[idx];
            // q ^= q ^ v leaves q equal to v, so each element replaces q outright before p and m
            // are updated.
            q ^= q ^ v;
            int base = this.seed;
            p ^= p - base + ((q | base) ^ q & 0x38d);
            int t = m * base + (m ^ v);
            // lowestOneBit(base) is 1 for the initial odd seed, so this compares 1 ^ p with 10,
            // and the else arm runs only when p equals 11.
            if ((Integer.lowestOneBit(base) ^ p) != 10) {
                q = q * q ^ (p + t) * 39;
                int current = this.seed;
                m = t - (current * t ^ (p + current) * 371);
            } else {
                m = t + (t - this.seed);
            }
            for (int r = 3; r > 0; r--) {
                p -= Integer.bitCount(p) ^ p;
                q += ((this.seed | m) ^ m & 0x18c) + Integer.rotateLeft(m, p & 0x1f);
            }
            // found is overwritten on every match, so the last matching index below the cap is
            // returned, not the first.
            if ((Integer.rotateLeft(p, 10) ^ m ^ q) == needle) {
                found = idx;
            }
        }
        return found;
    }

    // mixInts — maps up to 32 ints to mixed ints
    public int[] mixInts(int[] in) {
        // s, p and q carry from element to element, so each output also depends on all earlier
        // inputs. The output array has min(length, 32) entries and is empty for null.
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845021;
        int q = reverse ^ 0xd66dcdd;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            // v enters here only through the shift amount v & 31 applied to s; for example, v = 33
            // and v = 1 both shift by 1.
            int t = p - ((s >>> (v & 0x1f)) - p * p);
            for (int r = 2; r >= 0; r--) {
                int u = q - Integer.rotateRight(t, t & 0x1f);
                // u ^ u is zero, so this is q = u - (t ^ r); the three rounds use r = 2, 1 and 0.
                q = u - ((t ^ r) - (u ^ u));
            }
            // By precedence s - v is taken first, so p = t ^ t ^ s ^ (s - v), which reduces to s ^
            // (s - v).
            p = t ^ (t ^ s ^ s - v);
            int round = 4;
            // The do-while runs its body exactly four times, for round 4, 3, 2 and 1.
            do {
                if ((this.seed + q) * 707 != 23) {
                    // Parsed as q -= (s * v) ^ (q << (s & 31)).
                    q -= s * v ^ q << (s & 0x1f);
                } else {
                    s -= s + round + (s >> (s & 0x1f));
                }
            } while (--round > 0);
            s = s + p ^ (p + q) * 97;
            out[idx] = Integer.rotateLeft(p, 21) ^ s ^ q;
        }
        return out;
    }

    // countStrings — counts trimmed strings tagged with a hash suffix
    public Map<String, Integer> countStrings(String[] words) {
        // Entries keep first-seen order in the LinkedHashMap, and each key is the trimmed word
        // plus a one- or two-digit hex tag from 0 to 1f.
        int s = this.seed;
        Integer.reverseBytes(s);
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash;
            // A null element is hashed as 0 and contributes an empty prefix to its key.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int rotated = Integer.rotateLeft(s, hash & 0x1f);
            int t = (s + rotated) * 131;
            // >>> binds tighter than &, so this is (rotated >>> (rotated & 31)) & 3, a value from
            // 0 to 3 that chooses the arm below; 2 and 3 share one arm.
            int branch = rotated >>> (rotated & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    t += (this.seed | 0xd66dc54) ^ 4;
                } else {
                    rotated -= (t + t) * 631;
                }
            } else {
                t = rotated << (this.seed & 0x1f);
            }
            // Parsed as t ^ (hash + rotated - ((rotated | 0xd66dc54) ^ (rotated & 0x3af))).
            int u = t ^ hash + rotated - ((rotated | 0xd66dc54) ^ rotated & 0x3af);
            s = u + ((224844884 + u) * 671 - (0xd66dc54 ^ u));
            String original = words[idx];
            // The tag comes from s, which carries across elements, so the same word can receive
            // different tags at different positions and then be counted under separate keys. A
            // count rises only when the whole key, tag included, repeats; " a" and "a" both trim
            // to "a" but share a count only if their tags match.
            String entryKey = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(224844884, 20) ^ s ^ rotated) & 0x1f);
            // count starts at 1 and becomes previous + 1 when the key is already present.
            Integer previous = out.get(entryKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(entryKey, count);
        }
        return out;
    }

    // mixInt — single-value transform
    public int mixInt(int v) {
        // No loop: v is folded into one state pair m and n, one of four arms chosen from the low
        // two bits of m - n changes them, and the result is read out.
        int m = seed ^ v;
        int n = Integer.reverse(m) ^ 0xd66dbff;
        int diff = m - n;
        // branch is diff & 3: 0 scales m by (n + m), 1 adds the reversed seed term, 2 subtracts
        // diff, and 3 replaces n with a multiple of v.
        int branch = diff & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    n = 224844799 * v;
                } else {
                    // Since diff is m - n, m - diff leaves m equal to n.
                    m -= diff;
                }
            } else {
                m += Integer.reverse(seed) ^ 0xd66dbff;
            }
        } else {
            m -= (n + m) * 191;
        }
        int t = n ^ 0xd66dbff;
        // lowestOneBit(m) ^ m is m with its lowest set bit cleared; for m = 12 (binary 1100) it is
        // 8.
        int u = (Integer.lowestOneBit(m) ^ m) + (Integer.reverseBytes(224844799) ^ m);
        // Parsed as m ^ (lowestOneBit(m) ^ t) ^ (rotateLeft(u, 23) - t).
        return m ^ (Integer.lowestOneBit(m) ^ t) ^ Integer.rotateLeft(u, 23) - t;
    }

    // mixPair — two ints into one
    public int mixPair(int a, int b) {
        // a and b start symmetrically in m, but a is also read on its own below, so swapping a and
        // b can change the result.
        int m = b ^ a ^ seed;
        int t = Integer.bitCount(m) ^ 0xd66de5e;
        int u = 224845406 - (0xd66de5e ^ m);
        // By precedence (t | m) ^ t & 0x3df is (t | m) ^ (t & 0x3df).
        int h = t + ((t | m) ^ t & 0x3df);
        // u + (m + u) is 2u + m.
        int g = u + (m + u);
        // A signed comparison of (g + g) * 67 with h chooses between updating h and m, or only g;
        // overflow in the product can flip the choice.
        if ((g + g) * 67 < h) {
            h ^= (Integer.highestOneBit(a) ^ h) - (seed + g) * 485;
            m = Integer.rotateLeft(h, h & 0x1f) - (m + h);
        } else {
            g -= (h + a) * 231 + (seed + m) * 35;
        }
        int round = 3;
        // Three rounds fold a and g into h; m - g stays fixed during the loop because neither m
        // nor g changes inside it.
        do {
            h = (h ^ ((g | a) ^ g & 0x2c3)) + (m - g);
        } while (--round > 0);
        // Parsed as (rotateLeft(g, 27) - h) ^ m.
        return Integer.rotateLeft(g, 27) - h ^ m;
    }

    // indexOfHash — last index whose mixed state equals the target, or -1
    public int indexOfHash(int[] nums, int target) {
        int m = seed ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224845143;
        int q = reverseBytes ^ 0xd66dd57;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int n = nums[idx];
            // Parsed as q ^ (p * q + (highestOneBit(m) ^ q)).
            int t = q ^ p * q + (Integer.highestOneBit(m) ^ q);
            // t - t cancels, so u is t * m.
            int u = t - t + t * m;
            int w = t - (u + u) * 385;
            // m changes only here, toggling by seed on each element. It is target after indexes 0,
            // 2, 4 and seed ^ target after 1, 3, 5, so the comparison below alternates between
            // these two values of m.
            m ^= seed;
            q = w + (m - n ^ Integer.rotateRight(w, m & 0x1f));
            p = u ^ q - n - (q + m) * 863;
            // Only the last matching index among the first 32 is kept; the result is -1 when none
            // match or nums is null.
            if ((Integer.rotateLeft(p, 20) ^ m ^ q) == target) {
                found = idx;
            }
        }
        return found;
    }

    // splitHashed — splits up to 64 chars into chunks at hash-chosen points
    public List<String> splitHashed(String text) {
        // p and s are the only state, and the update never reads the character c. Split positions
        // therefore depend only on seed and the character's index, so texts of any content are cut
        // at the same offsets.
        int s = this.seed;
        int p = Integer.reverse(s) ^ 0xd66dda3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            Integer.rotateRight(p, p & 0x1f);
            Integer.rotateLeft(224845219, s & 0x1f);
            for (int r = 0; r < 3; r++) {}
            int t = p + 224845219 * s;
            // t cancels, because t + (s - t - (0xd66dda3 ^ s)) equals s - (0xd66dda3 ^ s), so p is
            // rebuilt from s alone.
            p = t + (s - t - (0xd66dda3 ^ s));
            s = s - ((p ^ 0xd66dda3) - (224845219 + s)) - 449690438;
            builder.append(c);
            // A cut follows this character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(224845219, 30) ^ s ^ p) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk; an empty or null text yields an empty
        // list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // countHashedStrings — counts trimmed strings tagged with a hash suffix
    public Map<String, Integer> countHashedStrings(String[] items) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845025;
        int q = reverse ^ 0xd66dce1;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            // hash is 0 for a null element. It is read only on the branch == 3 arm below, so on
            // the other arms the string's content affects only its key prefix, not the state.
            int hash = item == null ? 0 : item.hashCode();
            int base = this.seed;
            // q ^= q - base mixes q with itself offset by seed on every element.
            q ^= q - base;
            // + binds tighter than &, so branch is (p + s) & 3.
            int branch = p + s & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // branch is 3 at this point, so s becomes s - (hash + s), which is -hash.
                        s -= branch != 3 ? (p + p) * 759 : hash + s;
                    } else {
                        p ^= s >> (q & 0x1f);
                    }
                } else {
                    s = p + p;
                }
            } else {
                p = p + base - (s - q);
            }
            int t = s + (q + p) * 289;
            // Rotates t by q's low five bits and xors the result with t; a rotation of 0 makes s
            // zero.
            s = t ^ Integer.rotateLeft(t, q & 0x1f);
            String original = items[idx];
            // The key is the trimmed text plus a hex tag from 0 to 1f taken from the current
            // state, so counting works as in countStrings: equal text shares a count only when the
            // tag is also equal.
            String entryKey = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 29) - q ^ s) & 0x1f);
            Integer previous = out.get(entryKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(entryKey, count);
        }
        return out;
    }

    // mixIntArray — array of ints to array of ints
    public int[] mixIntArray(int[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224844553;
        // q is set once here and never changed, so it acts as a per-call constant in every
        // element's mix.
        int q = reverseBytes ^ 0xd66db09;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int[] mixers = new int[4];
            int v = arr[idx];
            int t = s - (Integer.rotateLeft(p, v & 0x1f) - (p + q) * 817);
            // Three of the four entries are zero (t - t, p ^ p and p - p), and only mixers[1] = v
            // + p carries the element. Three of the rotations below are therefore by 0 and leave t
            // unchanged.
            mixers[0] = t - t;
            mixers[1] = v + p;
            mixers[2] = p ^ p;
            mixers[3] = p - p;
            for (int k = 0; k < 4; k++) {
                // Parsed as (p + q) ^ rotateRight(t, mixers[k] & 31); each round folds the running
                // p.
                p = p + q ^ Integer.rotateRight(t, mixers[k] & 0x1f);
            }
            // Parsed as t ^ (t - p).
            int u = t ^ t - p;
            s = u + ((u ^ q) + (u + p) * 831);
            out[idx] = Integer.rotateLeft(p, 13) ^ s ^ q;
        }
        return out;
    }

    // sortInts — mixes up to 32 ints, then sorts them
    public int[] sortInts(int[] in, boolean desc) {
        // The returned array holds the mixed values in sorted order; it keeps no link back to the
        // input positions.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845034;
        int q = bitCount ^ 0xd66dcea;
        int lim;
        if (in == null) {
            lim = 0;
        } else {
            lim = Math.min(in.length, 32);
        }
        int[] arr = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            int t = s + ((p | s) ^ p & 0x30a);
            // q is xored with itself rotated by v & 31, and p ^ p adds 0. When v & 31 is 0, as for
            // v = 0 or v = 32, q becomes 0 and stays 0 for the rest of the call, since rotating 0
            // gives 0.
            q ^= Integer.rotateLeft(q, v & 0x1f) + (p ^ p);
            for (int r = 3; r >= 0; r--) {
                // Four rounds run with r from 3 down to 0. reverseBytes(r) moves r into the top
                // byte, so for r = 1 the test compares 0x01000000 ^ p with 25 as signed ints.
                if ((Integer.reverseBytes(r) ^ p) <= 25) {
                    t = p + p;
                } else {
                    // Parsed as p -= ((t | r) ^ (t & 0x141)) ^ (t << r).
                    p -= (t | r) ^ t & 0x141 ^ t << (r & 0x1f);
                }
            }
            s = t + this.seed;
            arr[idx] = Integer.rotateLeft(p, 12) + q ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < lim; i++) {
            // Selection sort over at most 32 values: each pass finds the smallest value in
            // arr[i..lim-1], or the largest when desc is set, and swaps it into position i.
            int minIdx = i;
            for (int j = i + 1; j < lim; j++) {
                if (desc ? arr[j] > arr[minIdx] : arr[j] < arr[minIdx]) minIdx = j;
            }
            int t = arr[i]; arr[i] = arr[minIdx]; arr[minIdx] = t;
        }
        return arr;
    }

    // scrambleString — reads the text backwards, emits printable chars
    public String scrambleString(String text) {
        // s stays equal to seed for the whole call. The output has one character for each
        // character read, up to 64, in reverse order.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844575;
        int q = bitCount ^ 0xd66db1f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            for (int r = 0; r < 2; r++) {
                // Both rounds assign the same s * q, so p is replaced rather than accumulated, and
                // the previous character's p matters only through q.
                p = s * q;
            }
            q = Integer.rotateRight(p, q & 0x1f) + (q + p) * 387;
            // The character enters here; multiplying by seed spreads it across the bits of p.
            p = (p + (c ^ p ^ (q ^ s))) * this.seed;
            // & 0x3f gives 0 to 63, and + 32 maps that to the printable range from space (32) to
            // underscore (95).
            out.append((char) (((Integer.rotateLeft(p, 9) - q ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hashLongs — up to 64 longs derived from the value
    public List<Long> hashLongs(int v) {
        int m = this.seed ^ v;
        int n = Integer.reverseBytes(m) ^ 0xd66dbd0;
        List<Long> out = new ArrayList<>();
        // The number of longs comes from v itself: v <= 0 gives an empty list, v = 10 gives 10
        // longs and v = 100 is capped at 64.
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            // k counts down from limit - 1 to 0 while idx counts up.
            int k = limit - 1 - idx;
            int t = 224844752 * m;
            int u = n - (Integer.rotateRight(m, m & 0x1f) ^ t);
            n = u + (t ^ u * k);
            // n - n is 0; by precedence the subtracted term is (k | n) ^ (n & 0x2c8) ^ (224844752
            // * k).
            m = m - (n - n) - ((k | n) ^ n & 0x2c8 ^ 224844752 * k);
            for (int r = 0; r < 4; r++) {
                int base = this.seed;
                // Four arithmetic right shifts by seed & 31, 12 bits in total with the initial
                // seed. n is set to the same rotation in each round, so after this loop n no
                // longer depends on earlier elements.
                m >>= base & 0x1f;
                n = Integer.rotateLeft(224844752, base & 0x1f);
            }
            // & binds tighter than ^, so the low 32 bits are the same constant in every entry, and
            // only the high 32 bits, (rotateLeft(...) + n) ^ m, vary.
            out.add(Long.valueOf((long) (Integer.rotateLeft(224844752, 23) + n ^ m) << 32 ^ 224844752 & 0xffffffffL));
        }
        return out;
    }

    // mixBytes — maps up to 32 bytes to mixed bytes
    public byte[] mixBytes(byte[] in, int salt) {
        // salt and seed start the state together, so the same bytes give different output for
        // different salts.
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224845229;
        int q = reverseBytes ^ 0xd66ddad;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            // b is a signed byte, so the values 0x80 to 0xff enter as -128 to -1 when widened to
            // int.
            byte b = in[idx];
            int t = q - (m + m) * 971;
            // Parsed as (p - (m - p)) ^ (m ^ t ^ (t - b)).
            p = p - (m - p) ^ (m ^ t ^ t - b);
            for (int r = 0; r < 4; r++) {
                m -= (t | p) ^ t & 0x115;
                // t -= m + t leaves t equal to -m, so after each of the four rounds t is the
                // negation of the m just computed.
                t -= m + t;
            }
            // Parsed as (t - ((m & 0x79) ^ (seed | m) ^ ((t + t) * 423))) ^ (p >>> (b & 31)).
            q = t - (m & 0x79 ^ (seed | m) ^ (t + t) * 423) ^ p >>> (b & 0x1f);
            // (p | p) ^ p & 0x154 is p with bits 0x154 cleared.
            m = (p | p) ^ p & 0x154;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(p, 27) - q ^ m);
        }
        return out;
    }

    // mixIntsAlt — maps up to 32 ints to mixed ints
    public int[] mixIntsAlt(int[] in) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224844774;
        int q = reverse ^ 0xd66dbe6;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            // t is 2p + q, and u below is t ^ (q - t).
            int t = p + (q + p);
            int u = t ^ q - t;
            // v enters here through rotateRight(s, v & 31), and again below through w, the branch
            // choice and the loop.
            p = u - (Integer.bitCount(u) ^ u ^ s * s) - Integer.rotateRight(s, v & 0x1f);
            int w = p ^ v;
            // The low two bits of p ^ v choose the update: 0 subtracts seed * s from q, 1 and 2
            // add different terms to q, and 3 multiplies s into itself.
            int branch = w & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        s ^= s * q;
                    } else {
                        q += (p + q) * 637;
                    }
                } else {
                    q += (p ^ q) + (s + s) * 293;
                }
            } else {
                q -= this.seed * s;
            }
            // Parsed as s ^= w ^ ((p | v) ^ (p & 0x384)).
            s ^= w ^ ((p | v) ^ p & 0x384);
            for (int r = 3; r >= 0; r--) {
                // p ^ (highestOneBit(q) ^ p) cancels p, so each of the four rounds adds reverse(v)
                // ^ highestOneBit(q) to p, while s takes q shifted right by r.
                p += Integer.reverse(v) ^ p ^ (Integer.highestOneBit(q) ^ p);
                s += (q >>> (r & 0x1f)) - (s >>> (s & 0x1f));
            }
            out[idx] = Integer.rotateLeft(p, 13) - q ^ s;
        }
        return out;
    }

    // hashLongArray — folds up to 32 longs into one
    public long hashLongArray(long[] in) {
        // s is never reassigned in this method, so it stays equal to seed and enters only the high
        // half of the result.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845286;
        int q = bitCount ^ 0xd66dde6;
        // A null or empty array skips the loop and returns a value built from the starting p, q
        // and s alone.
        int limit = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long l = in[idx];
            // Folds the long to 32 bits by xoring its high half into its low half; for l =
            // 0x0000000100000002 this gives 3.
            int folded = (int) (l ^ l >>> 32);
            if ((p + p) * 67 == 25) {
                p += Integer.rotateLeft(s, (q ^ ((q | s) ^ q & 0x125)) & 0x1f) ^ p << (this.seed & 0x1f);
            }
            // q takes p ^ folded, so each element's bits reach p only through q in the next line.
            q = p ^ folded;
            p = p - (((p | p) ^ p & 0x3e4) - (Integer.lowestOneBit(this.seed) ^ s)) ^ (q + q) * 131;
        }
        // The high 32 bits are (rotateLeft(p, 14) - q) ^ s and the low 32 bits are p, masked so
        // that its sign does not spread into the high half.
        return (long) (Integer.rotateLeft(p, 14) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    // mixIntsDesc — maps up to 32 ints to mixed ints
    public int[] mixIntsDesc(int[] in) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224844984;
        int q = reverse ^ 0xd66dcb8;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            // The element enters through its bit count here, through v & 31 in two shifts, and
            // through u - v.
            int t = s ^ Integer.bitCount(v);
            int shift = v & 0x1f;
            int u = t - (q >>> shift);
            int pShift = p & 0x1f;
            int w = (q << pShift) + (u - v);
            int mix = u + Integer.rotateRight(p, pShift);
            for (int r = 0; r < 4; r++) {
                // p ^ p is 0, and (mix | mix) ^ mix & 0x12 is mix with bits 0x12 cleared, so the
                // four rounds subtract the same amount four times.
                p = p + (p ^ p) - ((mix | mix) ^ mix & 0x12);
            }
            int base = this.seed;
            s = mix - (p ^ base);
            // (p >>> (s & 31)) & 3 picks the arm: 0 resets p from s, 1 subtracts seed from w, and
            // 2 and 3 rebuild w.
            int branch = p >>> (s & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = ((s | s) ^ s & 0xf) - (w & 0x79 ^ (w | p));
                } else {
                    w -= base;
                }
            } else {
                p = s >> shift;
            }
            // Parsed as w - ((w + w) * 59 - (w << (p & 31))).
            q = w - ((w + w) * 59 - (w << (p & 0x1f)));
            out[idx] = Integer.rotateLeft(p, 13) + q ^ s;
        }
        return out;
    }

    // mixIntWithHelper — uses HashMixer3 at runtime
    public int mixIntWithHelper(int v) {
        // A new HashMixer3 is created on each call. v reaches the rest of the mix only as its
        // mixInt result, so two arguments with the same helper output give the same result.
        HashMixer3 hm = new HashMixer3();
        int mixed = hm.mixInt(v);
        int m = seed ^ mixed;
        int reverse = Integer.reverse(m);
        int p = 224844716;
        int q = reverse ^ 0xd66dbac;
        // The low two bits of bitCount(mixed) ^ q choose among four arms that change q, m or p.
        int branch = (Integer.bitCount(mixed) ^ q) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        q ^= (Integer.highestOneBit(seed) ^ 0xd66dbac) - (m + m);
                    } else {
                        m = m * q + ((q | 0xd66dbac) ^ q & 0x40);
                    }
                } else {
                    p = 224844716 - (m ^ mixed);
                }
            } else {
                p = 224844716 - (((m | 0xd66dbac) ^ m & 0x47) + (224844716 + m));
            }
        } else {
            q += (Integer.reverseBytes(224844716) ^ q) + Integer.rotateRight(q, q & 0x1f);
        }
        int t = q + (m * q - (Integer.reverse(seed) ^ m));
        int u = m + (Integer.reverse(mixed) ^ p);
        int w = t - (p + p - (Integer.highestOneBit(t) ^ p));
        // Parsed as rotateLeft(p, 26) ^ (u - (p with bits 0x2ec cleared)) ^ w.
        return Integer.rotateLeft(p, 26) ^ u - ((p | p) ^ p & 0x2ec) ^ w;
    }

    // scaleDoubles — scales up to 32 doubles by hash-derived factors
    public double[] scaleDoubles(double[] in) {
        // p, s and q are updated only from each other, so the scale factors depend on seed and
        // each element's position, not on the values; the input value is used only in the final
        // multiplication.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845479;
        int q = bitCount ^ 0xd66dea7;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            p = (p ^ (q ^ q)) * q - ((s | s) ^ s & 0x27f);
            Integer.rotateRight(s, bits & 0x1f);
            for (int r = 0; r < 3; r++) {
                s ^= (p ^ q) + Integer.rotateLeft(p, s & 0x1f);
            }
            q += p * p - (s >> (this.seed & 0x1f));
            // The factor is (mask + 1) / (|q| + 1) with mask in 0..127, so it is always positive
            // and at most 128. Casting q to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648. For mask 5 and q = -3 the factor is 6 / 4 = 1.5. Signs are kept, zero
            // stays zero, and NaN or infinite inputs stay NaN or infinite.
            out[idx] = in[idx] * (((Integer.rotateLeft(p, 29) ^ s ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // hashLongsSeeded — up to 64 longs derived from the value
    public List<Long> hashLongsSeeded(int v) {
        int m = seed ^ v;
        int reverse = Integer.reverse(m);
        int p = 224844835;
        int q = reverse ^ 0xd66dc23;
        List<Long> out = new ArrayList<>();
        // The number of longs is v clamped to 0..64, as in hashLongs.
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            m += p << (q & 0x1f);
            // True only when adding idx overflows m past Integer.MAX_VALUE. At idx 0 it is never
            // true, and at idx 5 it needs m above Integer.MAX_VALUE - 5.
            if (m + idx < m) {
                q ^= (Integer.highestOneBit(idx) ^ p) - (Integer.highestOneBit(p) ^ m);
                int t = m + q;
                p = t + t;
            } else {
                p += seed * p - (p - m);
            }
            // q - (q - idx) is idx, so u is the loop index.
            int u = q - (q - idx);
            q = Integer.rotateLeft(u - m + (u + p) * 317, seed & 0x1f);
            // The high 32 bits are (rotateLeft(p, 13) - q) ^ m and the low 32 bits are p, without
            // sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 13) - q ^ m) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    // scaleDoublesMixed — scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesMixed(double[] in) {
        // As in scaleDoubles, the state never reads the element, so only the final multiplication
        // uses the value.
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224844507;
        int q = reverseBytes ^ 0xd66dadb;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(in[idx]);
            s -= p >>> (p & 0x1f);
            int base = this.seed;
            int t = q - ((s + base) * 195 - (s ^ base));
            // (t * p) & 3 chooses the arm: 0 and 2 change s, 1 changes p and 3 changes t.
            int branch = t * p & 3;
            if (branch != 0) {
                if (branch == 1) {
                    p ^= t - base;
                } else if (branch != 2) {
                    t ^= p + p;
                } else {
                    s += (t + t) * 561;
                }
            } else {
                s += t + t;
            }
            q = t + (p * s + Integer.rotateLeft(p, base & 0x1f)) - this.seed;
            // The factor has the same form as in scaleDoubles: (mask + 1) / (|q| + 1), with mask
            // in 0..127.
            out[idx] = in[idx] * (((Integer.rotateLeft(p, 26) - q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // hashMapValues — copies the map, each key prefixed by the salt and suffixed with a mixed hash
    public Map<String, String> hashMapValues(Map<String, String> source, String salt) {
        // q is fixed for the call and the key text is not mixed in, so an entry's suffix depends
        // only on seed and the entry's position in source's iteration order. Keys and values are
        // stored through String.valueOf, so nulls become "null".
        int reverse = Integer.reverse(seed);
        int p = 224844888;
        int q = reverse ^ 0xd66dc58;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // p carries between entries, so t differs from entry to entry even though q does not.
            int t = Integer.rotateLeft(p, seed & 0x1f) ^ q;
            for (int r = 0; r < 3; r++) {
                t -= Integer.reverseBytes(q) ^ q;
                // Parsed as p += (p - t) ^ (p >> (q & 31)).
                p += p - t ^ p >> (q & 0x1f);
            }
            int u = t ^ (q + t) * 551 + (t + p);
            Integer.highestOneBit(q);
            Integer.highestOneBit(p);
            for (int r = 0; r < 3; r++) {
                // p -= u + p leaves p equal to -u, so after the three rounds p is -u whatever its
                // earlier value.
                p -= u + p;
            }
            // The key layout matches mixMapKeys: salt, then name, then unsigned hex; an equal full
            // key overwrites the earlier value.
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(p, 30) + q ^ u),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // hashLongArrayFromInts — running hash of up to 32 ints as longs
    public long[] hashLongArrayFromInts(int[] in) {
        // q stays at its starting value, so shift = q & 31 is the same for every element.
        int reverse = Integer.reverse(seed);
        int p = 224844644;
        int q = reverse ^ 0xd66db64;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        long[] out = new long[limit];
        // acc is a running total: out[idx] holds acc after idx + 1 elements, so changing one input
        // changes its own entry and every later one. The long arithmetic wraps on overflow.
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            int t = q * v;
            // Parsed as (p & 0x34e) ^ (p | v) ^ (v + q).
            p = p & 0x34e ^ (p | v) ^ v + q;
            int shift = q & 0x1f;
            int u = t ^ (p << shift ^ (Integer.reverse(t) ^ p));
            for (int r = 0; r < 4; r++) {
                // Four rounds of the same xor and add; u absorbs the reversed seed and a rotation
                // of q.
                u = (u ^ Integer.reverse(seed)) + Integer.rotateRight(q, shift);
            }
            // Subtracts a long whose high half is (rotateLeft(p, 13) + q) ^ u and whose low half
            // is p as an unsigned value.
            acc -= (long) (Integer.rotateLeft(p, 13) + q ^ u) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // hashLongList — up to 64 longs derived from the value
    public List<Long> hashLongList(int v) {
        int m = this.seed ^ v;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224844625;
        int q = reverseBytes ^ 0xd66db51;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            int base = this.seed;
            // (q - base) + base is q, so p grows by q on each element; q itself never changes in
            // this method.
            p = p + (q - base) + base;
            int round = 4;
            do {
                // Each of the four rounds either adds m ^ m, which is zero, or replaces p with p ^
                // (p * m - (q ^ p)), depending on a signed comparison with q.
                if (((q | round) ^ q & 0x2c8) >= q) {
                    p += m ^ m;
                } else {
                    p ^= p * m - (q ^ p);
                }
            } while (--round > 0);
            // m -= m - idx sets m to idx, so the starting seed ^ v affects only the first element.
            // At idx k >= 1 the rounds use m = k - 1, and the output for idx uses m = idx.
            m -= m - idx;
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 27) - q ^ m) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    // bucketInts — sorts mixed ints into 12 hash buckets
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        // The TreeMap returns buckets in ascending key order from 0 to 11, and only buckets that
        // received a value are present; each list keeps input order.
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224845363;
        int q = reverseBytes ^ 0xd66de33;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            int t = p + s * p;
            // << binds tighter than <, so this tests (q << (s & 31)) < 26 as a signed int, then
            // sets q to t * v or to (s ^ lowestOneBit(v)) + seed * t.
            q = q << (s & 0x1f) < 26 ? t * v : (s ^ Integer.lowestOneBit(v)) + this.seed * t;
            int u = Integer.bitCount(this.seed) ^ q;
            s = u - t * u;
            p = t << (q & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 12 gives 0 to 11; a masked value
            // of 29 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(p, 18) + q ^ s) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v ^ q, not v itself.
            list.add(Integer.valueOf(v ^ q));
        }
        return out;
    }

    // splitByMask — splits the reversed text into chunks at hash-chosen points
    public List<String> splitByMask(String text) {
        // Reads the text from the last of its first 64 characters backward, so the chunks,
        // concatenated, give the reverse of that prefix.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844735;
        int q = bitCount ^ 0xd66dbbf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            // Parsed as ((q | p) ^ (q & 0x362)) < q, a signed comparison.
            if (((q | p) ^ q & 0x362) < q) {
                p += Integer.rotateRight(p, p & 0x1f) ^ s * q;
                s += s >> (p & 0x1f);
            } else {
                q ^= p >>> (s & 0x1f);
            }
            s -= q << (p & 0x1f);
            int t = q - this.seed + ((s | c) ^ s & 0x236);
            for (int r = 0; r < 3; r++) {
                // When the shifted t is not 21, q ^= s ^ q sets q to s; otherwise q is xored with
                // seed ^ t.
                q ^= t >>> (s & 0x1f) != 21 ? s ^ q : this.seed ^ t;
            }
            int u = t ^ t >>> (c & 0x1f);
            // u - s - (u - c) cancels u, so p = u ^ (c - s).
            p = u ^ u - s - (u - c);
            builder.append(c);
            // Cuts when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(p, 27) - q ^ s) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // hashPair — mixes two ints and a gcd of derived values into a long
    public long hashPair(int a, int b) {
        int m = a ^ b ^ seed;
        int reverse = Integer.reverse(m);
        int p = 224844532;
        int q = reverse ^ 0xd66daf4 ^ m * 224844532;
        for (int r = 0; r < 2; r++) {
            // q - q is zero, so each round is p ^= seed * p.
            p ^= q - q + seed * p;
        }
        // Parsed as m + (((p | a) ^ (p & 0x3cc)) ^ (m - a)).
        int t = m + ((p | a) ^ p & 0x3cc ^ m - a);
        int u = t + (p * q + Integer.rotateLeft(t, a & 0x1f));
        int w = p ^ u;
        // mix is q ^ (q + u).
        int mix = q ^ q + u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a low byte
        // plus 1 makes first and second at least 1.
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative value
                // sets all 32 high bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(w, 30) ^ mix);
            }
            second = prev % first;
        }
    }

    // histogramString — 12-bucket char histogram
    public int[] histogramString(String text) {
        // Always returns 12 counts, all zero for a null or empty text. Each character adds 1 to 4
        // to one bucket, so for n characters read the counts sum to between n and 4n.
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845208;
        int q = reverse ^ 0xd66dd98;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = s ^ s >>> (q & 0x1f);
            // The character enters only through the rotation amount c & 31 here and through u = t
            // - c.
            q = this.seed ^ t ^ Integer.rotateRight(t, c & 0x1f);
            int u = t - c;
            int w = u - (p ^ u);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds compares reverseBytes(seed) ^ w with q as signed ints;
                // one arm changes p and the other changes w.
                if ((Integer.reverseBytes(this.seed) ^ w) >= q) {
                    p ^= Integer.rotateRight(w, w & 0x1f) ^ (q ^ w);
                } else {
                    w -= q << (this.seed & 0x1f);
                }
            }
            // w ^ (seed * p ^ (w ^ p)) cancels w, so s = (seed * p) ^ p.
            s = w ^ (this.seed * p ^ (w ^ p));
            // The bucket is the masked value % 12, and the amount added is the low two bits of q
            // plus 1.
            counts[((Integer.rotateLeft(p, 28) ^ s ^ q) & 0x7fffffff) % 12] += (q & 3) + 1;
        }
        return counts;
    }

    // histogramString6 — 6-bucket char histogram over the reversed text
    public int[] histogramString6(String text) {
        // Reads the text backward and returns 6 counts, built the same way as in histogramString.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845008;
        int q = bitCount ^ 0xd66dcd0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            Integer.highestOneBit(s);
            Integer.rotateLeft(s, s & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds of p ^= p * q + (s - p).
                p ^= p * q + (s - p);
            }
            int t = q >>> (q & 0x1f);
            // Parsed as (q & 0x273) ^ (q | t) ^ p.
            p = q & 0x273 ^ (q | t) ^ p;
            q = p * p;
            // p ^ p is 0, so u = t + rotateLeft(q, p & 31).
            int u = t + (p ^ p ^ Integer.rotateLeft(q, p & 0x1f));
            // reverse(u) ^ u is 0 only when u's bits read the same in both directions, as for 0 or
            // -1; then p is changed instead of q.
            if ((Integer.reverse(u) ^ u) != 0) {
                q ^= q << (c & 0x1f) ^ (q + c) * 63;
            } else {
                p ^= u - this.seed;
            }
            s = u + (q << (this.seed & 0x1f));
            counts[((Integer.rotateLeft(p, 17) + q ^ s) & 0x7fffffff) % 6] += (q & 3) + 1;
        }
        return counts;
    }

    // mixString — reads the text backwards, emits printable chars
    public String mixString(String text) {
        // Reads backward and emits one character in 32..95 for each character read, like
        // scrambleString, but here s, p and q all carry from character to character.
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224844661;
        int q = reverse ^ 0xd66db75;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            s += Integer.rotateLeft(s, c & 0x1f);
            // (s * c) & 3 chooses the arm: 0 changes p, 1 and 3 change s, and 2 changes q.
            int branch = s * c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            s -= p - p + (c + q) * 309;
                        } else {
                            s = Integer.rotateRight(p, q & 0x1f) + (s + p);
                        }
                    } else {
                        q -= s + s;
                    }
                } else {
                    s ^= q - c - (this.seed ^ s);
                }
            } else {
                p -= ((c | q) ^ q & 0x188) + Integer.rotateLeft(q, q & 0x1f);
            }
            int rotated = Integer.rotateLeft(p, this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // In each of two rounds q absorbs seed + rotated, and rotated is then shifted left
                // by q's low five bits.
                q ^= this.seed + rotated;
                rotated <<= q & 0x1f;
            }
            // Parsed as q += rotateRight(q, q & 31) + (reverse(seed) ^ rotated).
            q += Integer.rotateRight(q, q & 0x1f) + (Integer.reverse(this.seed) ^ rotated);
            p = rotated ^ s * q;
            out.append((char) (((Integer.rotateLeft(p, 3) ^ s ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    // indexOfSeeded — last index whose mixed state equals the target, or -1
    public int indexOfSeeded(int[] nums, int target) {
        int m = seed ^ target;
        int q = Integer.bitCount(m) ^ 0xd66dc73;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int n = nums[idx];
            // q ^ q is 0, so t = m + (seed + m) * 641.
            int t = m + ((seed + m) * 641 ^ (q ^ q));
            // The element n is read only on the else arm, so it affects the state only when
            // 0xd66dc73 ^ q is not below t.
            if ((0xd66dc73 ^ q) < t) {
                int u = t ^ (q + t) * 757 + 449689830;
                t = u ^ (u + 224844915) * 749;
            } else {
                q += ((q | t) ^ q & 0xe1) + n * q;
            }
            // Subtracts the top 13 bits of t, moved down to the bottom.
            q -= t >>> 19;
            m = t + (Integer.highestOneBit(q) ^ t);
            // Only the last matching index among the first 32 is returned; the result is -1 when
            // none match.
            if ((Integer.rotateLeft(224844915, 27) + q ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    // mixLongArray — folds the count of up to 32 longs into one long; the values are read but not mixed in
    public long mixLongArray(long[] in) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224844770;
        int q = reverseBytes ^ 0xd66dbe2;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = in[idx];
            // s ^ s is 0, so p never changes, and the low 32 bits of the result are the same for
            // every input.
            p = (s ^ s) + p;
            int round = 3;
            do {
                // True when adding s to q lands below q, either because s is negative without wrap
                // or because s is positive with wrap; three rounds run.
                if (q + s < q) {
                    q ^= (this.seed | q) ^ q & 0x3f;
                } else {
                    s += p - q + (Integer.reverseBytes(round) ^ q);
                }
            } while (--round > 0);
            // s + q == s holds only when q is 0.
            if (s + q == s) {
                int t = q ^ (p + s) * 375 - (p + p) * 573;
                q = t - (((p | t) ^ p & 0x284) + (t << (t & 0x1f)));
            } else {
                s = Integer.rotateLeft(q, this.seed & 0x1f);
            }
            int base = this.seed;
            int u = (s + base) * 925;
            q -= base ^ u ^ (q ^ p);
            s = u + (q ^ p ^ q + u);
        }
        // The high half is rotateLeft(p, 22) ^ s ^ q and the low half is p, without sign
        // extension.
        return (long) (Integer.rotateLeft(p, 22) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    // mixStringForward — reads the text forwards, emits printable chars
    public String mixStringForward(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844732;
        int q = bitCount ^ 0xd66dbbc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            // lowestOneBit(s) is the lowest set bit of s, or 0 when s is 0.
            p ^= Integer.lowestOneBit(s);
            int base = this.seed;
            // Parsed as q ^ (s + base + (s - q)).
            int t = q ^ s + base + (s - q);
            int u = t + (p + t ^ ((p | s) ^ p & 0x34a));
            int w = s + (s ^ c);
            // Parsed as ((p | c) ^ (p & 0x1d4)) >= u, a signed comparison.
            if (((p | c) ^ p & 0x1d4) >= u) {
                u = (w ^ p) - w * w;
            } else {
                p ^= p >>> (w & 0x1f);
            }
            q = u ^ ((base | w) ^ w & 0x12a);
            // w ^ (highestOneBit(c) ^ w) cancels w, so s becomes highestOneBit(c): 64 for 'a'
            // (97), and 0 for the character with code 0.
            s = w ^ (Integer.highestOneBit(c) ^ w);
            // Emits a character in 32..95, as in scrambleString.
            out.append((char) (((Integer.rotateLeft(p, 19) ^ s ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hashString — salted hash of up to 64 chars
    public int hashString(String text, int salt) {
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224844768;
        int q = reverseBytes ^ 0xd66dbe0;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read. An empty or null text returns (rotateLeft(p, 20)
        // + q) ^ m from the starting values, which depend on salt and seed.
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int t = q - (p * q - ((m | q) ^ m & 0xe7));
            int round = 3;
            do {
                // m is replaced in each of the three rounds and u is rebuilt from the new m, so
                // earlier rounds reach the final m only through u.
                int u = m ^ ((t + m) * 625 ^ (Integer.reverseBytes(seed) ^ m));
                m = (Integer.reverse(round) ^ t) - (u ^ p);
            } while (--round > 0);
            m += t - seed - Integer.rotateLeft(p, p & 0x1f);
            // The character enters the state only here, through q = (c + m) * 491.
            q = (c + m) * 491;
            p ^= (seed + p) * 315 + (q + q) * 67;
        }
        // Parsed as (rotateLeft(p, 20) + q) ^ m.
        return Integer.rotateLeft(p, 20) + q ^ m;
    }

    // sortMixedInts — mixes up to 32 ints, then sorts them
    public int[] sortMixedInts(int[] in, boolean desc) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845344;
        int q = bitCount ^ 0xd66de20;
        int lim;
        if (in == null) {
            lim = 0;
        } else {
            lim = Math.min(in.length, 32);
        }
        int[] arr = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            // Parsed as p -= ((p | s) ^ (p & 0x1f0)) + q * p.
            p -= ((p | s) ^ p & 0x1f0) + q * p;
            for (int r = 0; r < 2; r++) {
                // reverse(0) is 0 and reverse(1) is Integer.MIN_VALUE, so the two rounds first
                // test q > 13 and then test (MIN_VALUE ^ q) > 13, which flips q's sign bit before
                // comparing.
                if ((Integer.reverse(r) ^ q) > 13) {
                    s -= Integer.rotateRight(q, p & 0x1f);
                } else {
                    s ^= this.seed ^ p ^ p + p;
                }
            }
            int shift = v & 0x1f;
            // Parsed as s ^ (rotateRight(q, shift) ^ (s - v)).
            int t = s ^ (Integer.rotateRight(q, shift) ^ s - v);
            s = t - ((t >> shift) + (Integer.reverseBytes(p) ^ p));
            // p ^ p is 0, so q = -(bitCount(seed) ^ s).
            q = (p ^ p) - (Integer.bitCount(this.seed) ^ s);
            arr[idx] = Integer.rotateLeft(p, 31) - q ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < lim; i++) {
            // The same selection sort as in sortInts, applied to the mixed values.
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    // histogramString11 — 11-bucket char histogram over the reversed text
    public int[] histogramString11(String text) {
        int s = this.seed;
        Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[11];
        int p = 224844891;
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            // s equals seed at this point for every character, so square and t are the same value
            // each time.
            int square = s * s;
            int t = square - (s >> (square & 0x1f));
            // Only characters whose lowest set bit is bit 0 or bit 1 change the choice; for 'd'
            // (100, lowest set bit 4) the branch is just t & 3.
            int branch = (Integer.lowestOneBit(c) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    p ^= (t + p) * 713;
                } else {
                    s ^= Integer.reverseBytes(p) ^ s;
                }
            } else {
                int twice = p + p;
                t ^= twice + twice * 607;
            }
            p = (p ^ t) + Integer.rotateLeft(p, p & 0x1f);
            // s ^= seed ^ s sets s to seed, so every character starts from the same s.
            s ^= this.seed ^ s;
            for (int r = 0; r < 2; r++) {
                // Two rounds, r = 0 and r = 1, compare p shifted right by seed & 31 with r.
                if (p >>> (s & 0x1f) != r) {
                    t -= (p ^ c) + (t + p);
                } else {
                    p -= (Integer.bitCount(s) ^ s) - (t >> (r & 0x1f));
                }
            }
            // The bucket is the masked value % 11, and the amount added is (t & 3) + 1.
            counts[((Integer.rotateLeft(p, 7) - t ^ s) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return counts;
    }

    // histogramString13 — 13-bucket char histogram over the reversed text
    public int[] histogramString13(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224844779;
        int q = reverseBytes ^ 0xd66dbeb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int t = s * q;
            // Parsed as ((p | q) ^ (p & 0x3e4)) & 3; 0 and 1 each have their own arm, and 2 and 3
            // share the last one.
            int branch = ((p | q) ^ p & 0x3e4) & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    // The character is mixed in only on this arm, as (q + c) ^ reverseBytes(q) ^
                    // q.
                    u = q + c ^ (Integer.reverseBytes(q) ^ q);
                } else {
                    u = q ^ (t >>> (q & 0x1f));
                }
            } else {
                u = q ^ (p * p - (Integer.lowestOneBit(p) ^ p));
            }
            s = t + (p + p) * 819;
            // Parsed as (s >> (p & 31)) ^ (s with bits 0x233 cleared).
            p = s >> (p & 0x1f) ^ ((s | s) ^ s & 0x233);
            q = u ^ ((this.seed | u) ^ u & 0x180);
            // 13 buckets, with each step adding (q & 3) + 1.
            counts[((Integer.rotateLeft(p, 17) + q ^ s) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return counts;
    }

    // hashStringReverse — salted hash of up to 64 chars, read backwards
    public int hashStringReverse(String text, int salt) {
        int m = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224844616;
        int q = reverseBytes ^ 0xd66db48;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int base = this.seed;
            int t = p + base;
            int u;
            // Compares m shifted by t & 31 with the character's code; for c = 'A' the shifted m
            // must equal exactly 65.
            if (m << (t & 0x1f) == c) {
                m += (q >>> (q & 0x1f)) + (t ^ c);
                u = t << (m & 0x1f);
            } else {
                u = t * q + (t >> (base & 0x1f));
            }
            q ^= u;
            // Parsed as ((q | m) ^ (q & 0x246)) + t.
            p = ((q | m) ^ q & 0x246) + t;
            int w = (m + base) * 187 + (p ^ base);
            int round = 3;
            do {
                // In each of three rounds w ^= (p << (c & 31)) ^ (w * p), and then q drops a
                // rotation of w.
                w ^= p << (c & 0x1f) ^ w * p;
                q -= Integer.rotateLeft(w, this.seed & 0x1f);
            } while (--round > 0);
            m = w - (Integer.rotateLeft(q, this.seed & 0x1f) - (q + w));
        }
        // Parsed as (rotateLeft(p, 16) - q) ^ m.
        return Integer.rotateLeft(p, 16) - q ^ m;
    }

    // bucketIntsMod4 — sorts mixed ints, read backwards, into 4 hash buckets
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845426;
        int q = bitCount ^ 0xd66de72;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // Elements are taken from the last of the first 32 backward, so each bucket's list
            // holds values in reverse input order.
            int v = in[limit - 1 - idx];
            for (int r = 0; r < 2; r++) {
                // Two rounds each subtract s - seed from p.
                p -= s - this.seed;
            }
            s += Integer.rotateLeft(p, v & 0x1f) - Integer.rotateRight(p, p & 0x1f);
            // Adds p * q - p * v, which is p * (q - v) in int arithmetic.
            p += p * q - p * v;
            int t = q - (Integer.rotateRight(p, this.seed & 0x1f) ^ (p ^ q));
            q = t ^ (Integer.rotateRight(s, this.seed & 0x1f) ^ t * s);
            // The masked value % 4 gives buckets 0 to 3; only filled buckets appear in the
            // TreeMap.
            int bucket = ((Integer.rotateLeft(p, 6) ^ s ^ q) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ q));
        }
        return out;
    }

    // countStringsAlt — counts trimmed strings tagged with a hash suffix
    public Map<String, Integer> countStringsAlt(String[] words) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845177;
        int q = reverse ^ 0xd66dd79;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int twice = q + q;
            // (twice * 405) & 3 selects the arm from q's state; hash is mixed in only on the
            // branch == 2 arm.
            int branch = twice * 405 & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        q += branch != 3 ? this.seed ^ s : (this.seed + q) * 607 + (Integer.highestOneBit(s) ^ q);
                    } else {
                        p ^= q + p - (s - hash);
                    }
                } else {
                    s += p * s;
                }
            } else {
                q += twice * 819 + (Integer.reverse(s) ^ p);
            }
            int t = p + p;
            int base = this.seed;
            // u = s + (t - s * seed), where t is 2p.
            int u = s + (t - s * base);
            s = u ^ u - base;
            // Parsed as p += ((p | q) ^ (p & 0x391)) ^ (p << (p & 31)).
            p += (p | q) ^ p & 0x391 ^ p << (p & 0x1f);
            q -= (base + q) * 951;
            String original = words[idx];
            // The key is the trimmed word plus a tag from 0 to 1f, counted as in countStrings.
            String entryKey = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 29) + q ^ s) & 0x1f);
            Integer previous = out.get(entryKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(entryKey, count);
        }
        return out;
    }

    // splitStringsReverse — splits the reversed text into chunks at hash-chosen points
    public String[] splitStringsReverse(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224844885;
        int q = reverse ^ 0xd66dc55;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            // Parsed as (s - (rotateRight(p, p & 31) - 2s)) ^ ((q >> (seed & 31)) - (p + c)).
            int t = s - (Integer.rotateRight(p, p & 0x1f) - (s + s)) ^ (q >> (this.seed & 0x1f)) - (p + c);
            int round = 3;
            do {
                // p ^ (p with bits 0x209 cleared) is p & 0x209, so q = highestOneBit(t) ^ (p &
                // 0x209).
                q = Integer.highestOneBit(t) ^ p ^ ((p | p) ^ p & 0x209);
            } while (--round > 0);
            int u;
            if ((p + p) * 601 < q) {
                int shift = q & 0x1f;
                p ^= Integer.rotateLeft(q, shift);
                // reverseBytes on the character's int value moves its low byte into the top byte
                // of the int.
                u = Integer.rotateRight(t, shift) + (Integer.reverseBytes(c) ^ q);
            } else {
                u = t ^ p >>> (this.seed & 0x1f);
            }
            p = p + (((q | c) ^ q & 0x124) - (q + u) * 309) + (u + c ^ u * c);
            s = u + ((q | u) ^ q & 0x2f8 ^ (p + q) * 27);
            builder.append(c);
            // Cuts when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(p, 6) ^ s ^ q) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // Returns an array rather than a list; an empty or null text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // scaleDoublesShifted — scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesShifted(double[] in) {
        // s stays equal to seed for the whole call, and the element never enters p, q or t, so the
        // factors depend only on seed and position.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845405;
        int q = bitCount ^ 0xd66de5d;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(in[idx]);
            // Parsed as (p - (((s | p) ^ (s & 0x22)) - p * q)) ^ (s + s - rotateRight(s, seed &
            // 31)).
            int t = p - (((s | p) ^ s & 0x22) - p * q) ^ s + s - Integer.rotateRight(s, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // In each of three rounds, either q adds highestOneBit(q) ^ t ^ (q - t), or t is
                // reset to s >>> (q & 31).
                if (((t | q) ^ t & 0x53) >= t) {
                    q += Integer.highestOneBit(q) ^ t ^ q - t;
                } else {
                    t = s >>> (q & 0x1f);
                }
            }
            p = t + (this.seed * s + (t - t));
            // The factor is (mask + 1) / (|q| + 1) with mask in 0..127, as in scaleDoubles.
            out[idx] = in[idx] * (((Integer.rotateLeft(p, 6) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // hashLongsReverse — up to 64 longs derived from the value
    public List<Long> hashLongsReverse(int v) {
        int m = seed ^ v;
        int n = 0xd66de34 ^ Integer.reverseBytes(m);
        List<Long> out = new ArrayList<>();
        // v clamped to 0..64 sets the number of longs, as in hashLongs.
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            int k = limit - 1 - idx;
            // n - (n + m) is -m.
            int t = n - (n + m);
            // t ^ t is 0, so u = t >>> (m & 31).
            int u = (t >>> (m & 0x1f)) + (t ^ t);
            for (int r = 0; r < 4; r++) {
                // (u | u) ^ u & 0x350 is u with bits 0x350 cleared, and each round compares that
                // with t.
                if (((u | u) ^ u & 0x350) == t) {
                    m += t - k ^ (Integer.bitCount(u) ^ u);
                } else {
                    m ^= (u + u) * 139;
                }
            }
            n = (u << (t & 0x1f)) + (t + t) - seed * m;
            // The low 32 bits are u as an unsigned value, and the high 32 bits are (rotateLeft(u,
            // 8) - n) ^ m.
            out.add(Long.valueOf(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 8) - n ^ m) << 32));
        }
        return out;
    }

    // mixMapKeysAlt — copies the map, each key prefixed by the salt and suffixed with a mixed hash
    public Map<String, String> mixMapKeysAlt(Map<String, String> source, String salt) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845111;
        int q = reverse ^ 0xd66dd37;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // q ^ q is 0, so t = s ^ p.
            int t = (s ^ p) - (q ^ q);
            s = t - (p - this.seed - Integer.rotateLeft(t, q & 0x1f));
            int shift = s & 0x1f;
            int rotated = Integer.rotateLeft(q, shift);
            int base = this.seed;
            q ^= rotated - (p + base) * 407;
            // The key's hashCode enters the state on this arm and through steps[1].
            if (q >> (base & 0x1f) > s) {
                q = (p << (hash & 0x1f)) - p * hash;
                s -= (q + s) * 373;
            } else {
                p = base + q - Integer.rotateRight(p, shift);
            }
            int[] steps = {Integer.lowestOneBit(q) ^ s, Integer.rotateRight(p, hash & 0x1f), (this.seed + s) * 891,
                    s - p};
            for (int r = 0; r < 4; r++) {
                // p -= steps[r] * p multiplies p by (1 - steps[r]); a step of 1 makes p 0, and p
                // then stays 0 through the remaining rounds.
                p -= steps[r] * p;
            }
            // The key is salt + name + unsigned hex, as in mixMapKeys; a repeated full key
            // overwrites the earlier value.
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(p, 23) - q ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // indexOfRotated — last index whose mixed state equals the target, or -1; element values are not mixed in
    public int indexOfRotated(int[] nums, int target) {
        int m = seed ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224845457;
        int q = reverseBytes ^ 0xd66de91;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int n = nums[idx];
            Integer.reverse(p);
            int shift = m & 0x1f;
            int rotated = Integer.rotateLeft(m, shift);
            // Parsed as q ^= (q >>> shift) ^ (rotated + q).
            q ^= q >>> shift ^ rotated + q;
            // m - m is 0, so p = m * q + rotated.
            p = m * q - (m - m) + rotated;
            for (int r = 0; r < 4; r++) {
                // For r = 0 the test is p >= p, which always holds; for r = 1 to 3 it holds only
                // when p - r wraps, that is, when p is within r of Integer.MIN_VALUE.
                if (p - r >= p) {
                    q = (q ^ Integer.reverse(p)) + ((m | m) ^ m & 0xfe);
                } else {
                    // Parsed as m -= (p - p) ^ (p - m), which sets m to 2m - p.
                    m -= p - p ^ p - m;
                }
            }
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(p, q & 0x1f);
            }
            // m becomes q * p, so the next element starts from this product.
            m = q * p;
            if ((Integer.rotateLeft(p, 16) ^ m ^ q) == target) {
                found = idx;
            }
        }
        return found;
    }

    // splitStrings — splits up to 64 chars into chunks at hash-chosen points
    public String[] splitStrings(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int p = 224845019;
        int q = reverse ^ 0xd66dcdb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            for (int r = 0; r < 4; r++) {
                int t = s ^ p;
                // t ^ t is 0, so each of the four rounds sets s = (s ^ p) + (p + q) * 607.
                s = t + ((p + q) * 607 + (t ^ t));
            }
            s -= p ^ s;
            // p ^= (s * c) ^ (p ^ c) cancels p, so p becomes (s * c) ^ c.
            p ^= s * c ^ (p ^ c);
            q -= (Integer.reverseBytes(c) ^ s) + (this.seed ^ p);
            builder.append(c);
            // Cuts when bits 1 and 2 are both clear: a value ending in binary 001 cuts, while one
            // ending in 010 does not.
            if (((Integer.rotateLeft(p, 2) ^ s ^ q) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // hashLongsAlt — up to 64 longs derived from the value
    public List<Long> hashLongsAlt(int v) {
        int m = this.seed ^ v;
        int reverse = Integer.reverse(m);
        int p = 224844539;
        int q = reverse ^ 0xd66dafb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            int k = limit - 1 - idx;
            // Parsed as (p - p * p) ^ ((m + k) ^ (m * q)).
            p = p - p * p ^ (m + k ^ m * q);
            int base = this.seed;
            // (p >>> (seed & 31)) & 3 selects the arm: 0 changes m, while 1 and the shared arm for
            // 2 and 3 change q.
            int branch = p >>> (base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    q += m - m ^ (m + p) * 687;
                } else {
                    q += p + base - ((base | p) ^ p & 0x68);
                }
            } else {
                m -= p * q;
            }
            // m += m - k doubles m and subtracts k.
            m += m - k;
            q += (k ^ q) - (p + m);
            // The high half is (rotateLeft(p, 27) + q) ^ m and the low half is p as an unsigned
            // value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 27) + q ^ m) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    // scaleDoublesAlt — scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesAlt(double[] in) {
        // Only the final multiplication reads the element; p, q and s evolve from seed alone.
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int p = 224845382;
        int q = reverseBytes ^ 0xd66de46;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(in[idx]);
            if (p * p != 17) {
                p ^= q - this.seed - (s - q);
                q += (p >>> (q & 0x1f)) - (s - s);
            }
            // Parsed as lowestOneBit(seed ^ q) ^ p.
            s = Integer.lowestOneBit(this.seed ^ q) ^ p;
            q ^= Integer.rotateLeft(p, s & 0x1f);
            // The factor is (mask + 1) / (|q| + 1) with mask in 0..127.
            out[idx] = in[idx] * (((Integer.rotateLeft(p, 20) - q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // sortIntsDesc — mixes up to 32 ints, then sorts them
    public int[] sortIntsDesc(int[] in, boolean desc) {
        // The sort direction comes from desc, as in sortInts; only the mix differs.
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844794;
        int q = bitCount ^ 0xd66dbfa;
        int lim;
        if (in == null) {
            lim = 0;
        } else {
            lim = Math.min(in.length, 32);
        }
        int[] arr = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = in[idx];
            int t = q >>> (this.seed & 0x1f);
            int shift = v & 0x1f;
            // Parsed as s -= t ^ (p >>> shift).
            s -= t ^ p >>> shift;
            for (int r = 0; r < 3; r++) {
                // Three rounds of p = 2p + (lowestOneBit(q) ^ p).
                p = p + p + (Integer.lowestOneBit(q) ^ p);
            }
            // Parsed as p - ((q << (p & 31)) ^ (p ^ q)).
            int u = p - (q << (p & 0x1f) ^ (p ^ q));
            q ^= q * s + Integer.rotateRight(u, shift);
            p = u - (s >>> (q & 0x1f));
            arr[idx] = Integer.rotateLeft(p, 30) + q ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < lim; i++) {
            // The same selection sort as in sortInts.
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    // splitHashedAlt — splits the reversed text into chunks at hash-chosen points
    public List<String> splitHashedAlt(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844701;
        int q = bitCount ^ 0xd66db9d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            // Parsed as q += (s - q) ^ (p + p).
            q += s - q ^ p + p;
            if (Integer.rotateLeft(q, p & 0x1f) > s) {
                p += Integer.rotateLeft(p, this.seed & 0x1f);
            } else {
                q += Integer.rotateLeft(p, c & 0x1f) + s * q;
            }
            int base = this.seed;
            s = q * base;
            // Parsed as ((q | base) ^ (q & 0x36e)) & 3, which chooses one of four arms.
            int branch = ((q | base) ^ q & 0x36e) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // Parsed as (s - c - (s + p) * 283) ^ s.
                    s = s - c - (s + p) * 283 ^ s;
                } else if (branch == 2) {
                    s += (base | s) ^ s & 0x153 ^ s - s;
                } else if (branch != 3) {
                    q += q << (c & 0x1f);
                } else {
                    p -= q >> (c & 0x1f);
                }
            } else {
                p -= Integer.rotateRight(p, q & 0x1f);
            }
            builder.append(c);
            // Cuts when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(p, 11) + q ^ s) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // hashLongsSeeded2 — up to 64 longs derived from the value
    public List<Long> hashLongsSeeded2(int v) {
        int m = seed ^ v;
        int reverseBytes = Integer.reverseBytes(m);
        int p = 224845237;
        // m is never reassigned, so every element mixes the same seed ^ v.
        int q = reverseBytes ^ 0xd66ddb5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            Integer.rotateRight(m, m & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Adds the same lowestOneBit(seed) ^ p three times, since p does not change inside
                // the loop.
                q += Integer.lowestOneBit(seed) ^ p;
            }
            int t = p ^ Integer.highestOneBit(seed);
            // t - (t + t) is -t, so p = -(p ^ highestOneBit(seed)).
            p = t - (t + t);
            for (int r = 0; r < 2; r++) {
                p = p - ((q ^ m) - (Integer.highestOneBit(seed) ^ p)) - (q - m);
            }
            // idx enters the state here, through (m + idx) * 977.
            q ^= (m + idx) * 977;
            // The high half is rotateLeft(p, 24) ^ m ^ q and the low half is p as an unsigned
            // value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 24) ^ m ^ q) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }

    // hashMatrix — 2D array to hash, each row read backwards
    public long hashMatrix(int[][] matrix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224844893;
        int q = bitCount ^ 0xd66dc5d;
        // At most 16 rows, and at most 16 columns per row, are read. A null matrix reads nothing,
        // and a null row is skipped, so it hashes the same as an empty row.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read from column cols - 1 down to 0; rows may have different
                    // lengths.
                    int v = matrix[row][cols - 1 - col];
                    // (p ^ s) & 3 selects which of p, s or q is rewritten before the common
                    // update.
                    int branch = (p ^ s) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                q = s + v - (q - p);
                            } else {
                                s ^= (s | p) ^ s & 0x219 ^ p * s;
                            }
                        } else {
                            s = p * q;
                        }
                    } else {
                        p = q >> (p & 0x1f) ^ q << (this.seed & 0x1f);
                    }
                    int t = s + (Integer.rotateRight(s, v & 0x1f) - (q << (p & 0x1f)));
                    // (q & 0x3b0) ^ (q | q) is q with bits 0x3b0 cleared, which is then xored with
                    // t * p.
                    q = q & 0x3b0 ^ (q | q) ^ t * p;
                    s = (t ^ (q + t ^ (this.seed + p) * 903)) + ((p + q) * 89 - (p - q));
                }
            }
        }
        // The high half is rotateLeft(p, 14) ^ s ^ q and the low half is p as an unsigned value.
        return (long) (Integer.rotateLeft(p, 14) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    // hashStringAlt — salted hash over the text length; the chars are read but not mixed in
    public int hashStringAlt(String text, int salt) {
        int m = salt ^ this.seed;
        int bitCount = Integer.bitCount(m);
        int p = 224845123;
        int q = bitCount ^ 0xd66dd43;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            int t = q - (p + m + m * m);
            // t minus (t with bits 0x182 cleared) leaves t & 0x182, so u keeps only those three
            // bits before the rounds.
            int u = t - ((t | t) ^ t & 0x182);
            int w = m - (Integer.highestOneBit(this.seed) ^ m);
            for (int r = 0; r < 2; r++) {
                // Each round multiplies u by 811, since u + (u + u) * 405 is 811u.
                u += (u + u) * 405;
            }
            p ^= w - u;
            int base = this.seed;
            q = u ^ w + base;
            int mix;
            // True when rotating p by seed & 31 leaves it unchanged; with the initial seed the
            // rotation is 3, so this holds only when p is 0 or -1.
            if (Integer.rotateRight(p, base & 0x1f) == p) {
                p = Integer.lowestOneBit(w) ^ w ^ q + q;
                mix = (this.seed | w) ^ w & 0x14d;
            } else {
                mix = Integer.rotateLeft(w, q & 0x1f) + (p + w) * 417;
            }
            m = w ^ mix;
        }
        // Parsed as (rotateLeft(p, 4) + q) ^ m.
        return Integer.rotateLeft(p, 4) + q ^ m;
    }

    // scaleDoublesSeeded — scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesSeeded(double[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845140;
        int q = bitCount ^ 0xd66dd54;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Unlike the other scale methods, here the element enters the state: the low five bits
            // of the low 32 bits of its IEEE bit pattern set a rotation below. For 1.0 those bits
            // are 0, so the rotation is 0.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            // Parsed as q ^ ((q | s) ^ (q & 0x383)).
            int t = q ^ ((q | s) ^ q & 0x383);
            p -= t - this.seed;
            q = t ^ Integer.rotateLeft(t, bits & 0x1f) - (s >> (this.seed & 0x1f));
            // True unless adding p to s lands below s, that is, unless p is negative without wrap
            // or positive with wrap.
            if (s + p >= s) {
                int u = p ^ q >>> (s & 0x1f);
                // s - s is 0, so p = 2u + s.
                p = u + (s + u + (s - s));
            } else {
                s += p * q ^ ((p | q) ^ p & 0x12b);
            }
            // The factor is (mask + 1) / (|q| + 1) with mask in 0..127.
            out[idx] = in[idx] * (((Integer.rotateLeft(p, 29) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // bucketIntsMod12 — sorts mixed ints, read backwards, into 12 hash buckets
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int p = 224845232;
        int q = bitCount ^ 0xd66ddb0;
        int limit;
        if (in == null) {
            limit = 0;
        } else {
            limit = Math.min(in.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 32 elements backward, so each list holds values in reverse input
            // order.
            int v = in[limit - 1 - idx];
            int base = this.seed;
            s -= p + base;
            int t = p ^ (base + s) * 325 + (Integer.highestOneBit(q) ^ s);
            for (int r = 0; r < 3; r++) {
                // In each of three rounds s is rebuilt from seed + t, and t then drops (2s) * 649.
                s = (this.seed + t) * 817;
                t -= (s + s) * 649;
            }
            int u = t - (q - s);
            p = u + (s * s ^ (this.seed ^ u));
            int round = 2;
            do {
                q = q + p ^ (s ^ p);
                // s ^= (p - p) ^ (lowestOneBit(seed) ^ s) sets s to lowestOneBit(seed), which is 1
                // for the odd initial seed.
                s ^= p - p ^ (Integer.lowestOneBit(this.seed) ^ s);
            } while (--round > 0);
            // The masked value % 12 gives buckets 0 to 11, and the value stored in the list is v ^
            // q.
            int bucket = ((Integer.rotateLeft(p, 26) - q ^ s) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ q));
        }
        return out;
    }
}
