/*
 * Turns ints, longs, doubles, byte arrays, strings, string maps and 2-D int grids into
 * deterministic hashes, encoded strings, buckets, histograms, split pieces and relabeled maps.
 * Each public method starts from the instance's seed plus its own fixed constants and keeps its
 * working state (s, hash, mix, acc) in locals. It folds every input element into that state in a
 * fixed order, so the same seed and input always give the same output. No method assigns seed or
 * salt, so calls can run in any order without affecting each other, and only assigning seed
 * changes later results. Null arrays, strings and maps are treated as empty, and inputs are
 * capped: grids at 16 rows by 16 columns, arrays and token lists at 32 entries, and strings at 64
 * characters.
 */
package app.hash35;

import app.hash13.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines; every result depends on {@link #seed}.
 */
public final class MixHasher {
    /**
     * Every method copies this into its local state before mixing, so assigning a new value
     * changes all later results, while calls made with the same value stay repeatable.
     */
    public int seed = 812277;
    public final long salt;

    public MixHasher() {
        salt = 802884014L;
    }

    /**
     * Reads at most 16 rows and 16 columns, taking each row right to left, and folds every cell
     * into s, hash and mix. Null rows are skipped, so a null or empty grid returns the value built
     * from the seed and starting constants alone.
     */
    public long hashGridFold(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884767;
        int mix = reversed ^ 0x2fdb0c9f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Uses column cols - 1 - j, so the row {1, 2, 3} is consumed as 3, 2, 1, and cells
                // beyond column 16 never take part.
                int v = grid[i][cols - 1 - j];
                int temp = mix ^ hash - v;
                hash ^= hash * hash;
                // The test mixes the fixed seed with the evolving s, so the branch taken can
                // differ from cell to cell even when every cell has the same value.
                if ((Integer.lowestOneBit(seed) ^ s) > s) {
                    mix = temp - ((s | s) ^ s & 0x115);
                    hash += s * s;
                } else {
                    mix = temp + ((s | temp) ^ s & 0x197);
                }
                int[] parts = new int[3];
                // s absorbs both hash and mix here; the three parts below are then derived from
                // this updated s, so these two steps must stay in this order.
                s += ((hash | mix) ^ hash & 0xfc) + (hash + s) * 885;
                parts[0] = Integer.rotateLeft(s, mix & 0x1f);
                parts[1] = Integer.reverseBytes(hash) ^ mix;
                // The shift count comes from the cell's low five bits, so a negative cell still
                // gives a shift in 0..31.
                parts[2] = hash >>> (v & 0x1f);
                for (int k = 0; k < 3; k++) {
                    int scaled = parts[k] * hash;
                    s = s ^ seed ^ scaled;
                }
            }
        }
        // The upper 32 bits come from a rotated blend of hash, mix and s, shifted left so they
        // cannot overlap the lower half.
        long upper = (long) (Integer.rotateLeft(hash, 18) - mix ^ s) << 32;
        // The mask stops sign extension: hash = -1 becomes 0x00000000FFFFFFFFL rather than -1L.
        // The halves don't overlap, so the XOR on the next line acts like OR and the low 32 bits
        // of the result always equal hash.
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Counts up to 32 tokens under derived keys: each key is the trimmed token followed by a
     * lowercase hex suffix of a 5-bit value ("0" to "1f"), so one token can be counted under
     * several keys. The suffix has no separator, so token "a" with suffix "10" and token "a1" with
     * suffix "0" share the key "a10".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int hash = 802884252;
        int mix = reversed ^ 0x2fdb0a9c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // Insertion order is kept, so keys iterate in the order each was first produced.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token mixes in as hash 0 and contributes an empty key prefix, so it is
            // counted under its suffix alone.
            int h = t == null ? 0 : t.hashCode();
            // The product with 961 may overflow; the comparison is signed, so which branch runs
            // depends on the wrapped value.
            if ((mix + seed) * 961 < s) {
                mix -= ((mix | hash) ^ mix & 0xa9) + ((hash | seed) ^ hash & 0x161);
            } else {
                mix ^= hash;
            }
            int[] parts = new int[2];
            int temp = hash ^ (hash + h) * 643;
            s -= seed ^ s ^ Integer.rotateRight(s, s & 0x1f);
            hash = temp ^ (Integer.bitCount(s) ^ temp ^ temp + s);
            parts[0] = hash * h;
            parts[1] = h ^ hash;
            for (int k = 0; k < 2; k++) {
                mix ^= parts[k] ^ s ^ Integer.rotateLeft(hash, hash & 0x1f);
            }
            // Only the key text is trimmed: hashing used the untrimmed token, so " a" and "a" mix
            // differently even though they share the prefix "a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 5) ^ s ^ mix) & 0x1f);
            // A missing key starts from 0, so each token adds exactly 1 and the counts across all
            // keys sum to n.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Puts each of up to 32 values into one of 14 buckets, numbered 0 to 13. The TreeMap iterates
     * buckets in ascending order, and buckets that receive nothing are absent from the map rather
     * than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884917;
        int mix = reversed ^ 0x2fdb0d35;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // For v = 0, lowestOneBit returns 0 and this step becomes s += s, doubling s.
            s += Integer.lowestOneBit(v) ^ s;
            int temp = hash ^ ((seed | hash) ^ hash & 0x1c5);
            mix ^= (mix ^ mix) + (Integer.lowestOneBit(s) ^ s);
            Integer.rotateLeft(temp, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                s -= temp >>> (s & 0x1f);
            }
            hash = temp ^ mix - v;
            // Clearing the sign bit keeps the remainder non-negative. For example, a mixed value
            // of -5 becomes 2147483643, and 2147483643 % 14 is 11.
            int bucket = ((Integer.rotateLeft(hash, 1) + mix ^ s) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list stores v ^ mix, not v, and mix changes per element, so callers get
            // transformed values rather than the inputs themselves.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Emits one character for each of the first 64 input characters, so the output length equals
     * min(length, 64) and an empty or null text gives "".
     */
    public String scrambleText(String text) {
        int reversed = Integer.reverseBytes(seed);
        int hash = 802884957;
        int mix = reversed ^ 0x2fdb0d5d;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            src.charAt(i);
            // Four rounds of self-feedback on mix run per position before hash and acc are derived
            // from it.
            for (int k = 0; k < 4; k++) {
                mix ^= seed + mix;
                hash -= mix << (mix & 0x1f);
            }
            int[] parts = new int[2];
            int temp = mix - (Integer.highestOneBit(hash) ^ hash);
            int acc = seed ^ hash;
            mix = temp + (Integer.rotateRight(acc, acc & 0x1f) - ((temp | acc) ^ temp & 0x188));
            parts[0] = mix - hash;
            parts[1] = mix >> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc = acc ^ Integer.lowestOneBit(parts[k]) ^ Integer.rotateRight(hash, parts[k] & 0x1f);
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to 32..95, from space to
            // underscore; a masked value of 33 becomes 'A' (65).
            sb.append((char) (((acc ^ Integer.rotateLeft(hash, 22) ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds both arguments and seed into v = x ^ y ^ seed. v is the same when the arguments are
     * swapped, but the final expression also shifts by x & 0x1f, so mixPair(x, y) and mixPair(y,
     * x) can differ.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int hash = Integer.reverse(v) ^ 0x2fdb0cd4;
        Integer.rotateLeft(hash, hash & 0x1f);
        for (int k = 0; k < 3; k++) {
            hash -= hash ^ hash;
        }
        int shift = v & 0x1f;
        // The shift count is taken from v's low five bits, so the constant is shifted right by
        // 0..31 before being subtracted from v's top 12 bits.
        int mid = (v >>> 20) - (802884820 >>> shift);
        return Integer.rotateLeft(802884820 + (mid >>> (x & 0x1f)), 2) - (hash >>> shift) ^ mid;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters. Each character adds (mix & 3) + 1,
     * which is 1 to 4, to one bin, so the bins together total between n and 4n.
     */
    public int[] histogramChars(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884414;
        int mix = bits ^ 0x2fdb0b3e;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int temp = hash - (mix << (seed & 0x1f));
            int acc = s >>> (seed & 0x1f) ^ temp - seed;
            int round = 2;
            // Runs exactly twice, with round = 2 and then 1. The else path sets acc = s ^ round,
            // so the pass that last takes it decides acc.
            do {
                if (temp << (acc & 0x1f) != temp) {
                    temp ^= Integer.reverseBytes(seed) ^ temp;
                } else {
                    acc = s ^ round;
                }
            } while (--round > 0);
            int step = acc - Integer.rotateLeft(acc, seed & 0x1f);
            hash = temp + (step + s);
            // The comparison is signed and a char is 0..65535, so any rotated hash that is
            // negative always takes the first branch.
            if (Integer.rotateLeft(hash, s & 0x1f) < c) {
                step += Integer.rotateRight(s, c & 0x1f) ^ hash * step;
                hash += ((s | s) ^ s & 0x37c) + (s + hash) * 29;
            } else {
                s += (hash >> (hash & 0x1f)) - ((hash | s) ^ hash & 0x16c);
            }
            mix = step ^ ((c + hash) * 375 ^ (s + s) * 143);
            // The sign bit is cleared before % 15, so the bin index is always 0..14.
            int bucket = ((Integer.rotateLeft(hash, 7) + mix ^ s) & 0x7fffffff) % 15;
            hist[bucket] = hist[bucket] + ((mix & 3) + 1);
        }
        return hist;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first, so each
     * piece holds characters in reverse order. If no split fires, "abc" yields the single piece
     * "cba".
     */
    public String[] splitHashed(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884610;
        int mix = reversed ^ 0x2fdb0c02;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            s += seed * s ^ mix - seed;
            int shift = mix & 0x1f;
            hash = hash ^ (s + s) * 607 + Integer.rotateLeft(mix, shift) ^ (mix + c) * 695;
            for (int k = 0; k < 3; k++) {
                s = ((hash | mix) ^ hash & 0x2b) - (s >>> shift);
            }
            cur.append(c);
            // A piece closes right after the current character is appended whenever bit 1 of the
            // mixed value is clear, so no piece is ever empty.
            if (((Integer.rotateLeft(hash, 22) - mix ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished piece. Concatenating all pieces gives the reversed 64-character
        // prefix, and an empty text gives an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same 1-to-4 increment scheme as histogramChars, but with 9 bins, different mixing, and
     * characters read from last to first.
     */
    public int[] histogramNine(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884085;
        int mix = bits ^ 0x2fdb09f5;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // A NUL character turns mix to 0 here, so the mixing that follows starts again from
            // that point.
            mix *= c;
            int temp = hash - Integer.rotateLeft(hash, s & 0x1f);
            int rotated;
            // The comparison is a signed int subtraction, so a negative s never satisfies it.
            if (s - c >= 10) {
                mix -= (s ^ mix) + ((temp | c) ^ temp & 0x338);
                rotated = Integer.rotateRight(mix, mix & 0x1f);
            } else {
                rotated = mix * c;
            }
            int sum = s + rotated;
            int acc = (sum ^ seed) + Integer.rotateRight(temp, seed & 0x1f);
            int round = 4;
            do {
                // The test includes round, which runs 4, 3, 2, 1, so each of the four passes
                // compares a different value against temp.
                if ((mix ^ round) == temp) {
                    mix ^= Integer.reverseBytes(mix) ^ mix;
                } else {
                    acc += (seed + mix) * 555 - mix * acc;
                }
            } while (--round > 0);
            s = acc + (mix + acc) * 487;
            hash = ((temp | mix) ^ mix & 0x3c6) - Integer.rotateLeft(mix, c & 0x1f);
            int bucket = ((Integer.rotateLeft(hash, 22) ^ s ^ mix) & 0x7fffffff) % 9;
            hist[bucket] = hist[bucket] + ((mix & 3) + 1);
        }
        return hist;
    }

    /**
     * Seeds the key with extra ^ seed, so extra = 0 starts from seed itself. Each character then
     * updates temp, mix and key, and key takes one of four update paths chosen per character.
     */
    public int foldStringSeed(String text, int extra) {
        int key = extra ^ seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 802884161;
        int mix = reversed ^ 0x2fdb0a41;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int temp = hash - (mix + key ^ key * c);
            mix -= (key + c) * 681;
            int sum = mix + temp;
            int next = temp - (sum * 413 - sum);
            // Masking with 3 gives 0..3. Branch 0 XORs a character-dependent term into key, 1
            // subtracts delta from key, 2 rebuilds key from mix and next, and 3 changes only mix.
            int branch = (Integer.lowestOneBit(mix) ^ key) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        key = (key ^ mix) + next * mix;
                    } else if (branch == 3) {
                        mix -= Integer.rotateLeft(mix, seed & 0x1f) - (seed + mix) * 315;
                    } else {
                        delta = mix ^ next;
                        key -= delta;
                    }
                } else {
                    delta = (seed + key) * 113 - (Integer.reverseBytes(next) ^ next);
                    key -= delta;
                }
            } else {
                key ^= (c + mix) * 609 ^ mix + key;
            }
            // hash is rebuilt from next, seed, key and mix after the branch, so the branch reaches
            // the next character only through key and mix.
            hash = next + (seed + key + (mix ^ next));
        }
        return Integer.rotateLeft(hash, 18) + mix ^ key;
    }

    /**
     * Returns an array of min(length, 32) values, each input multiplied by a factor (m + 1) /
     * (|mix| + 1) with m in 0..127. The factor is positive and finite, so signs are kept, zero
     * stays zero, and NaN and infinities stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884076;
        int mix = bits ^ 0x2fdb09ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the bit pattern to int keeps only its low 32 bits. For example, 1.0 and 2.0
            // both have zero low bits, so they feed the same value into temp.
            int temp = mix - ((int) Double.doubleToLongBits(values[i]) + hash - (s - hash));
            int first;
            int second;
            if (Integer.rotateLeft(temp, 1) > hash) {
                first = Integer.highestOneBit(s) ^ s;
                second = seed * hash;
            } else {
                first = Integer.reverse(seed) ^ hash;
                second = (s + s) * 723;
            }
            int rest = temp - (first + second);
            mix = rest + (hash * s ^ (rest ^ hash));
            hash -= Integer.rotateLeft(mix, seed & 0x1f);
            // Taking the absolute value in double avoids int overflow: mix = Integer.MIN_VALUE
            // gives 2147483648.0, so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 18) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int; the final rotate and XOR combine the p, q and r left
     * by the two feedback passes.
     */
    public int combineInts(int x, int y) {
        int v = y ^ x ^ seed;
        int bits = Integer.bitCount(v);
        int hash = 802884623;
        int mix = bits ^ 0x2fdb0c0f;
        if (((seed | 0x2fdb0c0f) ^ 5) == mix) {
            int base = 802884623 + (Integer.reverse(802884623) ^ v);
            hash = base ^ ((base | x) ^ base & 0x7b) - (mix + mix) * 151;
        } else {
            mix -= (v >>> (x & 0x1f)) + ((v | x) ^ v & 0x2d2);
        }
        int p = hash + (hash + hash);
        int q = mix ^ (Integer.reverse(x) ^ p);
        int r = v + ((x | p) ^ p & 0x18);
        // Two passes in which p is rebuilt from r and q, and q is then reduced using p's low five
        // bits as a rotation, so each pass depends on the one before.
        for (int k = 0; k < 2; k++) {
            p = r - q;
            q -= Integer.rotateLeft(r, seed & 0x1f) ^ Integer.rotateLeft(r, p & 0x1f);
        }
        return Integer.rotateLeft(p, 22) + q ^ r;
    }

    /**
     * Same reverse-reading split as splitHashed with its own mixing; it returns a List and closes
     * a piece when bit 2 of the mixed value is clear.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int hash = 802884280;
        int mix = reversed ^ 0x2fdb0ab8;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int[] steps = new int[2];
            int temp = mix ^ (hash >> (hash & 0x1f)) - (hash >> (seed & 0x1f));
            int next = hash + (temp * c + (seed + hash));
            hash = next - (next * s + (temp ^ temp));
            steps[0] = s >>> (temp & 0x1f);
            steps[1] = Integer.lowestOneBit(temp) ^ s;
            for (int k = 0; k < 2; k++) {
                // Since s - s is 0, each pass reduces to s = steps[k], so after the loop s equals
                // steps[1], which was computed from the earlier s.
                s -= s - steps[k] ^ s - s;
            }
            s += (Integer.highestOneBit(hash) ^ hash) + (seed + s);
            mix = temp + (s << (hash & 0x1f));
            int round = 3;
            // Three rounds, with round running 3, 2, 1, in which s and hash feed each other; the
            // character enters through the shift count c & 0x1f.
            do {
                s -= hash * s + (hash >> (c & 0x1f));
                hash ^= hash + mix;
            } while (--round > 0);
            seg.append(c);
            if (((Integer.rotateLeft(hash, 25) + mix ^ s) & 4) == 0) {
                parts.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            parts.add(seg.toString());
        }
        return parts;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * suffix taken from running state. A null key or value becomes "null", a null prefix becomes
     * "", and a null map gives an empty map. State carries across entries, so reordering the input
     * changes the suffixes, and when two new keys coincide the later value replaces the earlier
     * one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 802884729;
        int rot = bits ^ 0x2fdb0c79;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int temp = acc + (rot - h ^ Integer.rotateRight(s, rot & 0x1f));
            acc = temp ^ s * seed + (rot >> (seed & 0x1f));
            rot -= (s + rot) * 33 + (Integer.highestOneBit(h) ^ rot);
            // Only the low two bits select the case, so the result is 0..3 and default handles 3.
            switch ((s + rot) * 861 & 3) {
                case 0:
                    s = ((s | acc) ^ s & 0x192) + (s + acc) * 851;
                    break;
                case 1:
                    s += acc * s - (s ^ rot);
                    break;
                case 2:
                    rot -= Integer.rotateLeft(rot, acc & 0x1f);
                    break;
                default:
                    acc -= acc - s - (rot >>> (h & 0x1f));
                    break;
            }
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, so -1 becomes
            // "ffffffff" and no minus sign appears.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + rot ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose mixed state equals
     * target, or -1 if none does. The test uses the state after folding values[i], not values[i]
     * itself, so an element equal to target is not necessarily reported.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int hash = 802884840;
        int acc = bits ^ 0x2fdb0ce8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = acc + (hash + hash ^ (Integer.reverseBytes(hash) ^ mix));
            for (int k = 0; k < 3; k++) {
                if (mix >>> (seed & 0x1f) == hash) {
                    temp += mix >>> (v & 0x1f);
                } else {
                    hash += mix - hash;
                }
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.reverse(v);
            Integer.reverse(hash);
            for (int k = 0; k < 4; k++) {
                mix = (mix ^ Integer.bitCount(seed)) + ((hash | hash) ^ hash & 0x13d);
            }
            hash = hash >>> (hash & 0x1f) ^ temp + hash;
            mix ^= (temp ^ temp) + (seed + mix);
            acc = temp - (v + mix);
            if ((Integer.rotateLeft(hash, 28) ^ mix ^ acc) == target) {
                // The loop keeps going after a match, so a later match overwrites an earlier one.
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives two positive longs from |x|, |y| and the low bytes of mixed ints, runs Euclid's
     * algorithm on them, and XORs the resulting gcd with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int[] parts = new int[4];
        int v = x ^ y ^ seed;
        int mix = Integer.reverse(v) ^ 0x2fdb0a1b;
        int shifted = v ^ v << (seed & 0x1f);
        int hash = mix ^ mix + shifted;
        int acc = 802884123 + (0x2fdb0a1b ^ v) ^ shifted + shifted;
        parts[0] = acc + hash;
        parts[1] = Integer.highestOneBit(x) ^ acc;
        parts[2] = acc * shifted;
        parts[3] = acc * hash;
        for (int k = 0; k < 4; k++) {
            acc = ((parts[k] | hash) ^ hash & 0x154) - (shifted + hash);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding a byte (0..255) and then 1 makes both operands at least 1, so the
        // first modulo never divides by zero.
        long first = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's loop: for first = 12 and second = 8 the pairs go (8, 4) and then (4, 0), and
        // previous = 4 is returned as the gcd. Because both operands are at least 1, the gcd is at
        // least 1.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mixed
                // value also flips all 32 upper bits of the gcd.
                return previous ^ (shifted ^ Integer.rotateLeft(acc, 31) ^ hash);
            }
            second = previous % first;
        }
    }

    /**
     * Nine-bin histogram over the first 64 characters read from last to first; each character adds
     * 1 to 4 to one bin.
     */
    public int[] hashBuckets(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884433;
        int mix = bits ^ 0x2fdb0b51;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int shift = c & 0x1f;
            // >>> binds tighter than ^, so this is hash ^ (mix >>> shift), with the shift taken
            // from the character's low five bits.
            int temp = hash ^ mix >>> shift;
            Integer.reverseBytes(s);
            Integer.reverse(temp);
            for (int k = 0; k < 2; k++) {
                temp -= mix ^ mix;
            }
            mix += (mix ^ c) - Integer.rotateRight(mix, shift);
            hash = temp ^ (Integer.reverse(c) ^ mix);
            int bucket = ((Integer.rotateLeft(hash, 2) + mix ^ s) & 0x7fffffff) % 9;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, using a four-way
     * switch to vary how mix or hash evolves at each position.
     */
    public String encodeLetters(String text) {
        int reversed = Integer.reverse(seed);
        int hash = 802884123;
        int mix = reversed ^ 0x2fdb0a1b;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            src.charAt(i);
            int temp = mix + hash * mix;
            int acc = temp >> (temp & 0x1f) ^ hash * temp;
            mix = (acc << (seed & 0x1f)) - ((temp | acc) ^ acc & 0x37b);
            int combined = mix | acc;
            // & binds tighter than ^, so the selector is ((mix & 0x28b) ^ combined) & 3, which is
            // always 0..3.
            switch ((mix & 0x28b ^ combined) & 3) {
                case 0:
                    mix += ((acc | seed) ^ acc & 0x392) + (mix + mix) * 509;
                    break;
                case 1:
                    mix = (mix << (mix & 0x1f)) + (acc << (hash & 0x1f));
                    break;
                case 2:
                    mix = combined ^ acc & 0x370 ^ mix;
                    break;
                default:
                    hash = (acc >>> (mix & 0x1f)) - (seed + acc);
                    break;
            }
            sb.append((char) (((acc - (acc + acc) ^ Integer.rotateLeft(hash, 11) - mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads characters from last to first, so output position i corresponds to input character n -
     * 1 - i; each output character lies in 32..95.
     */
    public String encodeSymbols(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884132;
        int mix = reversed ^ 0x2fdb0a24;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int temp = hash - (mix - c - (s + seed));
            mix = mix - ((temp ^ c) + (s >>> (seed & 0x1f))) + ((temp | seed) ^ temp & 0x3ce);
            // The product equals s when s is 0 or mix is 1, among other wrap-around cases; only
            // then are s and hash rebuilt from temp.
            if (s * mix == s) {
                s -= temp + c ^ seed + temp;
                hash = temp ^ (Integer.highestOneBit(c) ^ mix) - (temp + temp) * 181;
            } else {
                hash = temp + mix;
            }
            sb.append((char) (((Integer.rotateLeft(hash, 19) + mix ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same key-relabeling contract as prefixKeys (null handling, insertion order, later duplicates
     * replacing earlier ones), with different mixing feeding the hex suffix.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884806;
        int mix = reversed ^ 0x2fdb0cc6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int temp = mix ^ mix * s;
            int loop = 0;
            // Exactly four passes; each one chooses between two updates of temp by an
            // unsigned-shift comparison against temp.
            while (loop < 4) {
                if (temp >>> (hash & 0x1f) >= temp) {
                    temp ^= Integer.rotateLeft(temp, seed & 0x1f) - (temp + h);
                } else {
                    temp += ((hash | temp) ^ hash & 0x354) - (s >> (temp & 0x1f));
                }
                loop++;
            }
            mix = temp ^ (hash + h) * 641;
            if (mix - seed >= h) {
                int base = s + ((Integer.highestOneBit(seed) ^ mix) - (hash ^ mix));
                s = base + Integer.rotateRight(base, hash & 0x1f);
            } else {
                mix += Integer.reverseBytes(mix) ^ s ^ mix - mix;
            }
            hash -= Integer.rotateLeft(mix, seed & 0x1f) ^ (mix + seed) * 325;
            // The suffix is unsigned lowercase hex of the final blend, 1 to 8 digits long.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(hash, 4) - mix ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and emits one character in 32..95 for each.
     */
    public String encodeRotating(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884627;
        int mix = reversed ^ 0x2fdb0c13;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // This multiplies hash by c + 1; for 'A' (65), hash becomes hash * 66, with int
            // wrap-around.
            hash += hash * c;
            int round = 4;
            do {
                hash ^= Integer.lowestOneBit(mix) ^ mix ^ s - s;
                s ^= Integer.rotateLeft(hash, s & 0x1f);
            } while (--round > 0);
            s += hash * s;
            int temp = mix - ((seed | hash) ^ hash & 0x3b3);
            // The extra update to s and hash runs only when the rotated temp exactly equals s;
            // otherwise the position goes straight to the new mix.
            if (Integer.rotateRight(temp, hash & 0x1f) == s) {
                s -= Integer.reverse(s) ^ temp ^ s >> (seed & 0x1f);
                hash += (temp + s) * 23 - (s - hash);
            }
            mix = hash - c;
            sb.append((char) (((Integer.rotateLeft(hash, 18) ^ s ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a two-pass loop and a final rotate, subtract and XOR.
     */
    public int mixSingle(int x) {
        int v = seed ^ x;
        int mix = Integer.reverseBytes(v) ^ 0x2fdb0a30;
        int hash = v + ((v | x) ^ v & 0x81);
        int acc = mix ^ (Integer.highestOneBit(hash) ^ 0x2fdb0a30);
        int round = 2;
        do {
            // round is 2 and then 1, so the constant is shifted right by 2 and then 1 before the
            // signed comparison with acc.
            if (802884144 >>> (round & 0x1f) > acc) {
                hash ^= hash ^ 0x2fdb0a30;
            } else {
                hash += (hash + round) * 647;
            }
        } while (--round > 0);
        int s = seed;
        int rest = hash - (Integer.highestOneBit(x) ^ hash);
        return Integer.rotateLeft((802884144 + s) * 681 + (hash >> (s & 0x1f)), 5) - acc ^ rest;
    }

    /**
     * Reads at most 16 by 16 cells, left to right within each row, skipping null rows, and packs
     * the final state into a long the same way hashGridFold does.
     */
    public long hashGridSum(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884585;
        int mix = bits ^ 0x2fdb0be9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int temp = s ^ (mix + seed ^ mix - seed);
                hash ^= v * mix + (hash - temp);
                int next = temp - (temp * mix - (seed + hash));
                int round = 2;
                // Two passes per cell; the first branch runs unless next * hash equals hash, for
                // example when hash is 0 or next is 1.
                do {
                    if (next * hash != hash) {
                        hash += next - mix;
                    } else {
                        mix ^= (Integer.highestOneBit(hash) ^ hash) - (next << (round & 0x1f));
                    }
                } while (--round > 0);
                s = (mix + mix) * 939 + next;
                mix += s * hash ^ mix + hash;
            }
        }
        // The upper half carries the rotated blend, while the masked lower half always equals
        // hash.
        long upper = (long) (Integer.rotateLeft(hash, 31) ^ s ^ mix) << 32;
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Reverse-reading split that closes a piece only when bits 0 and 2 of the mixed value are both
     * clear (value & 5 == 0), so pieces tend to be longer than with a single-bit test.
     */
    public List<String> splitBySeven(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int hash = 802884050;
        int mix = reversed ^ 0x2fdb09d2;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int temp = hash ^ ((hash | c) ^ hash & 0x183) - (hash + hash) * 765;
            int round = 3;
            do {
                temp += temp - seed;
                s += Integer.rotateLeft(temp, mix & 0x1f);
            } while (--round > 0);
            int next = s - ((mix | c) ^ mix & 0x122);
            s = next + (Integer.rotateRight(next, c & 0x1f) + (mix + next) * 35);
            hash = temp ^ Integer.rotateLeft(mix, seed & 0x1f) - (seed + s);
            mix -= hash + c;
            seg.append(c);
            if (((Integer.rotateLeft(hash, 24) + mix ^ s) & 5) == 0) {
                parts.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            parts.add(seg.toString());
        }
        return parts;
    }

    public Map<String, String> prefixEntriesHex(Map<String, String> input, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884292;
        int mix = bits ^ 0x2fdb0ac4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int round = 3;
            int temp;
            // Three passes: temp is recomputed as hash ^ h each time and only mix evolves, so
            // after the loop temp equals hash ^ h.
            do {
                temp = hash ^ h;
                int diff = mix - temp;
                mix = (Integer.reverseBytes(seed) ^ s) - (diff ^ s);
            } while (--round > 0);
            int[] parts = new int[4];
            mix ^= (mix ^ mix) - seed * s;
            int next = hash - (((s | s) ^ s & 0x28) + temp);
            int acc = Integer.rotateRight(s, mix & 0x1f) + (Integer.highestOneBit(h) ^ mix);
            parts[0] = Integer.rotateLeft(mix, acc & 0x1f);
            parts[1] = mix ^ h;
            parts[2] = Integer.lowestOneBit(mix) ^ acc;
            parts[3] = mix ^ mix;
            for (int k = 0; k < 4; k++) {
                acc = parts[k] + next;
            }
            hash = next ^ next - h - Integer.rotateLeft(mix, next & 0x1f);
            // Arithmetic shift by the key hash's low five bits, so a negative acc gives a negative
            // s.
            s = acc >> (h & 0x1f);
            // Uses the same relabeling contract as prefixKeys; only the mixing behind the hex
            // suffix differs.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(hash, 11) ^ s ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed; v goes through two squaring passes before it is blended into acc,
     * and the final result is combined with a hash of the reversed x.
     */
    public int combinePair(int x, int y) {
        int v = y ^ x ^ seed;
        int mix = Integer.reverse(v) ^ 0x2fdb0cc1;
        for (int k = 0; k < 2; k++) {
            v += (v >>> (0x1f & seed)) + v * v;
        }
        int acc = v ^ Integer.lowestOneBit(802884801) ^ ((v | mix) ^ v & 0x3e3) ^ 0x2fdb0cc1;
        int hash = Integer.reverse(x) ^ mix;
        return hash - ((mix >>> (hash & 0x1f)) - (hash - mix)) ^ Integer.rotateLeft(acc, 31) ^ mix;
    }

    /**
     * Reads at most 16 by 16 cells left to right and packs the final state as the other grid
     * hashes do; each cell chooses between two updates based on the signed sum of mix and hash.
     */
    public long hashGridAdd(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884340;
        int mix = bits ^ 0x2fdb0af4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int round = 1;
                // With round starting at 1, this body runs exactly once per cell, with remaining =
                // 0.
                while (true) {
                    int remaining = round - 1;
                    if (round <= 0) break;
                    mix -= s >>> (hash & 0x1f);
                    s ^= s * hash - (s - remaining);
                    round = remaining;
                }
                int sum = mix + hash;
                // The comparison is signed, so any negative sum takes the first branch.
                if (sum <= 29) {
                    int temp = s ^ (Integer.highestOneBit(v) ^ hash ^ ((mix | v) ^ mix & 0x1de));
                    s = temp + (Integer.rotateRight(temp, hash & 0x1f) ^ ((seed | hash) ^ hash & 0x359));
                } else {
                    mix -= sum ^ (Integer.bitCount(s) ^ hash);
                }
                int rotated = Integer.rotateRight(mix, mix & 0x1f) + (hash + v) * 573;
                int next = rotated - (Integer.reverseBytes(v) ^ rotated);
                hash = (s | v) ^ s & 0x227;
                mix = next + ((next + next) * 75 ^ Integer.rotateLeft(next, s & 0x1f));
            }
        }
        long upper = (long) (Integer.rotateLeft(hash, 6) ^ s ^ mix) << 32;
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Reads rows right to left like hashGridFold; each cell updates hash with a rotation by the
     * cell's low five bits, and s is then rebuilt from hash.
     */
    public long hashGridShift(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int hash = 802884634;
        int mix = reversed ^ 0x2fdb0c1a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                if (((seed | mix) ^ mix & 0x2a1) >= mix) {
                    hash ^= s ^ s * hash;
                }
                int diff = hash - v;
                int shift = v & 0x1f;
                hash += diff ^ hash ^ Integer.rotateLeft(hash, shift);
                mix -= mix;
                // The arithmetic shift keeps hash's sign, so a negative hash gives a negative or
                // -1 value for s.
                s = hash >> shift;
            }
        }
        long upper = (long) (Integer.rotateLeft(hash, 9) ^ s ^ mix) << 32;
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Returns min(length, 32) bytes, each derived from state seeded by key ^ seed and advanced
     * once per position.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int hash = 802884353;
        int u = reversed ^ 0x2fdb0b01;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = input[i];
            int round = 4;
            // Four passes with next running 3, 2, 1, 0. When next is 0, k ^ 0 equals k, so the
            // comparison is false and the else branch always runs on the last pass.
            while (true) {
                int next = round - 1;
                if (round <= 0) break;
                if ((k ^ next) < k) {
                    hash -= k + u + Integer.rotateLeft(u, k & 0x1f);
                } else {
                    u = hash ^ k;
                }
                round = next;
            }
            Integer.highestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                hash ^= (seed | u) ^ u & 0x21a ^ k + k;
            }
            u = (k + k + (seed + k) | k) ^ k & 0x116;
            k ^= (u + u) * 623;
            hash ^= (k >>> (k & 0x1f)) + (Integer.reverseBytes(k) ^ k);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(hash, 12) ^ k ^ u);
        }
        return out;
    }

    /**
     * Returns an int array of the same capped length; s carries across elements, so each output
     * also depends on its position.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        Integer.reverse(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int hash = 802884463;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(hash, hash & 0x1f);
            hash = (seed + s) * 571;
            for (int k = 0; k < 2; k++) {
                hash = hash & 0x23d ^ (hash | hash) ^ rotated * hash;
                s -= rotated * seed + (seed ^ s);
            }
            s += Integer.reverseBytes(hash) ^ rotated;
            out[i] = rotated ^ (Integer.rotateLeft(hash, 5) ^ s);
        }
        return out;
    }

    /**
     * Works in two phases: it first computes one mixed int per input (up to 32), then sorts those
     * mixed values, ascending or descending as desc says. The output is sorted mixed values, not
     * the inputs, and positions don't map back to input indexes.
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int hash = 802884685;
        int mix = bits ^ 0x2fdb0c4d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 1;
            // With round starting at 1, this body runs exactly once per element.
            while (true) {
                int remaining = round - 1;
                if (round <= 0) break;
                hash -= (seed + mix) * 115;
                s ^= hash - remaining - (Integer.lowestOneBit(s) ^ hash);
                round = remaining;
            }
            for (int k = 0; k < 4; k++) {
                if ((mix ^ k) < 26) {
                    s = Integer.rotateLeft(s, s & 0x1f);
                } else {
                    s ^= mix * hash;
                }
            }
            int temp = (hash + seed) * 563 - ((s * mix ^ hash << (mix & 0x1f)) - seed);
            s = temp - (v * temp + Integer.rotateRight(temp, hash & 0x1f));
            out[i] = Integer.rotateLeft(hash, 27) - mix ^ s;
        }
        // Selection sort, at most 32 by 32 comparisons. The strict comparison keeps the earliest
        // of equal values as best, and a swap with itself when best equals i leaves the array
        // unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Reverse-reading split like splitHashed, closing a piece when bit 1 of the mixed value is
     * clear and returning a List.
     */
    public List<String> splitParts(String text) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x2fdb0ac8;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // The constant times c wraps around in int, and the signed comparison below depends on
            // the wrapped result.
            int temp = mix + (802884296 * c + (s + s) * 725);
            if (Integer.rotateLeft(802884296, c & 0x1f) < temp) {
                int shift = (temp & 0x313 ^ (temp | c) ^ ((0x2fdb0ac8 | c) ^ 0x288)) & 0x1f;
                Integer.rotateRight(s, shift);
                Integer.rotateRight(s, shift);
            }
            int scaled = 802884296 * s;
            mix = scaled + (802884296 - scaled ^ s - c);
            seg.append(c);
            // Pieces never end up empty because the test runs after the append; the leftover piece
            // is flushed after the loop.
            if (((Integer.rotateLeft(802884296, 30) + mix ^ s) & 2) == 0) {
                parts.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            parts.add(seg.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through two branch passes and a final rotate and XOR; the shift
     * counts come from x's and seed's low five bits.
     */
    public int mixScalar(int x) {
        int v = seed ^ x;
        int mix = Integer.bitCount(v) ^ 0x2fdb0c7b;
        int hash = 802884731 + ((802884731 + v) * 237 - seed * v);
        for (int k = 0; k < 2; k++) {
            if (mix >> (seed & 0x1f) <= mix) {
                v ^= (mix + hash) * 717;
            } else {
                mix += hash * v + (hash ^ hash);
            }
        }
        int shift = x & 0x1f;
        int temp = hash - ((mix >>> (hash & 0x1f)) + Integer.rotateLeft(hash, shift));
        int acc = mix + (v >>> (seed & 0x1f) ^ temp >>> shift) + ((v + x) * 41 - ((x | v) ^ v & 0x1be));
        return Integer.rotateLeft(temp, 26) ^ v ^ acc;
    }

    /**
     * Like gcdMix: the operand offsets come from v and result, and the gcd is XORed with a
     * sign-extended mix of v, result and temp.
     */
    public long gcdHash(int x, int y) {
        int v = x ^ y ^ seed;
        int mix = Integer.bitCount(v) ^ 0x2fdb0d4f;
        int s = seed;
        int acc = (mix << (s & 0x1f)) - Integer.rotateRight(802884943, s & 0x1f);
        int hash = 802884943 + Integer.rotateRight(v, 15);
        int shift = x & 0x1f;
        int temp = acc ^ v << shift;
        int round = 2;
        // Two passes with round = 2 and then 1; hash changes only when the rotated temp equals
        // hash, otherwise temp absorbs seed, hash and round.
        do {
            if (Integer.rotateLeft(temp, v & 0x1f) == hash) {
                hash += (v + hash) * 429;
            } else {
                temp ^= seed ^ hash ^ (hash ^ round);
            }
        } while (--round > 0);
        int result = hash ^ temp << shift;
        // Both operands are at least 1, so the modulo below never divides by zero, and the loop
        // ends when the remainder reaches 0.
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) y) + (result & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (v ^ Integer.rotateLeft(result, 14) + temp);
            }
            second = previous % first;
        }
    }

    /**
     * Walks up to 32 positions from last to first, evolving mix, temp, s and hash each time, and
     * packs them into a long like the grid hashes.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884581;
        int mix = reversed ^ 0x2fdb0be5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int[] parts = new int[3];
            mix ^= mix - hash;
            int temp = hash + mix;
            parts[0] = (temp + s) * 817;
            parts[1] = temp >>> (temp & 0x1f);
            parts[2] = (seed + temp) * 799;
            // Three passes, each adding a term built from temp's lowest bit and a part's highest
            // bit, both XORed with mix.
            for (int k = 0; k < 3; k++) {
                temp += (Integer.lowestOneBit(temp) ^ mix) - (Integer.highestOneBit(parts[k]) ^ mix);
            }
            s += (Integer.reverseBytes(temp) ^ mix) - (temp + s);
            hash = temp - (mix - temp - (Integer.bitCount(temp) ^ mix));
        }
        // The masked lower half equals hash, and the upper half carries a blend of hash, mix and
        // s.
        long upper = (long) (Integer.rotateLeft(hash, 1) - mix ^ s) << 32;
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Sends x through a new Mixer2 instance's hashInt, XORs the result with seed, and mixes again;
     * x affects the result only through that helper value.
     */
    public int hashWithHelper(int x) {
        int helper = new Mixer2().hashInt(x);
        int v = seed ^ helper;
        Integer.reverse(v);
        int shift = seed & 0x1f;
        int hash = 802884116;
        Integer.rotateRight(802884116, shift);
        int acc = 802884116 - v;
        int i = 1;
        // Runs exactly once, since i starts at 1.
        while (i > 0) {
            if (((acc | hash) ^ acc & 0x1f7) > acc) {
                hash -= hash - helper;
            } else {
                acc -= Integer.highestOneBit(seed) ^ hash;
            }
            i--;
        }
        int rest = acc + (Integer.rotateRight(v, acc & 0x1f) ^ Integer.rotateRight(acc, v & 0x1f));
        return Integer.rotateLeft(hash, 30) ^ v ^ rest;
    }

    /**
     * One four-way switch on the low two bits of a mixed value adjusts acc or hash, and then the
     * same Euclid scheme as gcdMix runs.
     */
    public long gcdMixTwo(int x, int y) {
        int v = x ^ y ^ seed;
        int mix = Integer.bitCount(v) ^ 0x2fdb0b54;
        int s = seed;
        int acc = v - (v - mix);
        int shift = x & 0x1f;
        int hash = ((802884436 + v * s >> shift) + mix) * 425 - (((mix | s) ^ mix & 0x72) - (mix ^ mix));
        switch ((acc + hash) * 145 & 3) {
            case 0:
                hash += Integer.lowestOneBit(acc) ^ hash;
                break;
            case 1:
                hash = acc - s - (s ^ mix);
                break;
            case 2:
                acc += s * hash ^ (mix + hash) * 665;
                break;
            default:
                acc ^= Integer.highestOneBit(x) ^ acc ^ acc >>> shift;
                break;
        }
        // acc & 0xff and hash & 0xff add 0..255 and the + 1L keeps both operands at least 1.
        long first = Math.abs((long) x) + (acc & 0xff) + 1L;
        long second = Math.abs((long) y) + (hash & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(hash, 18) - mix);
            }
            second = previous % first;
        }
    }

    /**
     * Returns min(length, 32) running values: out[i] is the XOR of the 64-bit words produced for
     * elements 0..i, so out[i] ^ out[i - 1] gives element i's own word.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int hash = 802884188;
        int mix = reversed ^ 0x2fdb0a5c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 4;
            // Four passes with round running 4, 3, 2, 1, in which s and mix feed each other before
            // the element value is used.
            do {
                int combined = s | mix;
                s -= (s & 0x316 ^ combined) + (combined ^ mix & 0x376);
                mix += s;
            } while (--round > 0);
            int temp = hash + (mix >> (v & 0x1f) ^ hash + s);
            for (int k = 0; k < 2; k++) {
                int step = ((s | v) ^ s & 0x1cc) - Integer.rotateLeft(s, s & 0x1f);
                s = (temp << (step & 0x1f)) + step;
            }
            mix = mix ^ Integer.reverseBytes(s) ^ s * temp;
            hash = temp - (v * s ^ (temp + mix) * 189);
            // Shift binds tighter than &, and & tighter than ^, so this XORs (blend << 32) with
            // (hash & 0xFFFFFFFFL). The mask drops the sign extension of hash.
            acc ^= (long) (Integer.rotateLeft(hash, 28) ^ s ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads at most 16 by 16 cells, each row right to left; a two-pass loop and a switch on
     * rotated s adjust hash and mix per cell.
     */
    public long hashGridMix(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int hash = 802884222;
        int mix = reversed ^ 0x2fdb0a7e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int shift = s & 0x1f;
                mix ^= s >>> shift;
                int round = 2;
                // Runs twice, with next = 1 and then 0, and the test mixes next into mix.
                while (true) {
                    int next = round - 1;
                    if (round <= 0) break;
                    if ((mix ^ next) >= 22) {
                        mix = hash >>> shift;
                    } else {
                        hash = s + s - (hash ^ Integer.reverse(seed));
                    }
                    round = next;
                }
                int temp = hash + (mix + seed) * 677;
                hash = temp - (temp - temp ^ (s ^ mix));
                // The case comes from the low two bits of s rotated by seed's low five bits, so it
                // is 0..3 and changes as s evolves.
                switch (Integer.rotateRight(s, seed & 0x1f) & 3) {
                    case 0:
                        mix ^= Integer.reverse(seed) ^ mix;
                        break;
                    case 1:
                        mix ^= (mix | hash) ^ mix & 0x284;
                        break;
                    case 2:
                        hash += s + s;
                        break;
                    case 3:
                        hash += Integer.rotateRight(s, shift);
                        break;
                    default:
                        s -= mix * s;
                        break;
                }
            }
        }
        long upper = (long) (Integer.rotateLeft(hash, 31) ^ s ^ mix) << 32;
        long lower = (long) hash & 0xFFFFFFFFL;
        return upper ^ lower;
    }

    /**
     * Adjusts v or acc by one switch case chosen from a masked blend of acc and x; case 0 changes
     * nothing. Then it runs the shared Euclid scheme on |x| and |y| plus low bytes.
     */
    public long gcdMixThree(int x, int y) {
        int v = x ^ y ^ seed;
        int bits = Integer.bitCount(v);
        int mix = bits ^ 0x2fdb0a57;
        int acc = bits ^ (v + 802884183) * 867 ^ 0x2fdb0a57;
        switch (((acc | x) ^ acc & 0xf9) & 3) {
            case 1:
                acc -= (v | x) ^ v & 0x71;
                break;
            case 2:
                v += ((v | v) ^ v & 0x322) - ((mix | acc) ^ acc & 0x237);
                break;
            case 3:
                v ^= (seed | v) ^ v & 0x345 ^ v * v;
                break;
            default:
                break;
        }
        Integer.reverseBytes(seed);
        Integer.rotateRight(v, x & 0x1f);
        // hash is taken after the switch, so it reflects whichever of v or acc the chosen case
        // changed.
        int hash = (acc + v) * 709;
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (v ^ Integer.rotateLeft(acc, 12) ^ hash);
            }
            second = previous % first;
        }
    }

    /**
     * Chooses one of four tweaks by the low two bits of selector, then derives blend, shifted, sum
     * and folded in sequence; each step depends on the one before, so their order matters.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverseBytes(v);
        int hash = 802884346;
        int mix = reversed ^ 0x2fdb0afa;
        int selector = mix ^ x;
        switch (selector & 3) {
            case 0:
                mix = v + v;
                break;
            case 1:
                hash = 802884346 + (mix + 802884346 ^ v * 802884346);
                break;
            case 2:
                v = (mix ^ mix) + selector;
                break;
            case 3:
                hash = 0x2fdb0afa ^ (802884346 + mix) * 205 - (802884346 - x);
                break;
            default:
                mix -= v + 802884346 - (mix >> (mix & 0x1f));
                break;
        }
        int blend = mix + ((hash ^ hash) - (mix + x) * 721);
        int shifted = hash - (hash >>> (blend & 0x1f));
        int sum = shifted + blend + Integer.rotateLeft(shifted, shifted & 0x1f);
        int folded = sum - ((v + sum) * 79 + (Integer.highestOneBit(x) ^ sum));
        int result = blend - ((x ^ folded) - seed * folded);
        // Two passes that each subtract a multiple of folded and a rotation of result by v's low
        // five bits.
        for (int k = 0; k < 2; k++) {
            result -= (folded + folded) * 165 + Integer.rotateLeft(result, v & 0x1f);
        }
        return Integer.rotateLeft(folded, 26) + result ^ v;
    }

    /**
     * Seeds key with extra ^ seed and folds the first 64 characters in order; per character, hash
     * absorbs the character and mix, and key takes one of three updates chosen by a masked blend
     * of hash and the character.
     */
    public int foldStringKey(String text, int extra) {
        int key = extra ^ seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 802884240;
        int mix = reversed ^ 0x2fdb0a90;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int temp = mix ^ mix + mix;
            mix = temp + (temp - key + (hash ^ temp));
            hash = (hash + c) * 607 ^ mix * key;
            int branch = ((hash | c) ^ hash & 0xef) & 3;
            if (branch != 0) {
                // Branch 1 adds a blend of hash and mix to key, while branches 2 and 3 both add c
                // ^ key ^ (mix shifted by seed's low five bits).
                key += branch != 1 ? c ^ key ^ mix >> (seed & 0x1f) : (hash | mix) ^ hash & 0x22b;
            } else {
                hash -= (key >> (c & 0x1f)) - (seed + hash) * 823;
            }
            // The arithmetic shift uses hash's low five bits; when they are 0, key >> 0 is key
            // itself and key becomes 0.
            key -= key >> (hash & 0x1f);
        }
        return Integer.rotateLeft(hash, 27) - mix ^ key;
    }
}
