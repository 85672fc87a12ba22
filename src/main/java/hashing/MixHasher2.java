/*
 * Deterministic, seeded bit-mixing routines turn ints, longs, strings, word arrays and maps into
 * derived values: scalar hashes, mixed arrays, running sums, sorted derived values, hex-suffixed
 * word counts, bucket tallies and groupings, and hash-driven splits of text. Every method reads
 * the public seed field at call time and keeps all other mixing state in locals, so calls do not
 * affect one another, and the same seed and input give the same output. Array inputs are capped at
 * their first 32 elements and strings at their first 64 characters, except in prefixMapKeys, which
 * walks the whole map. Null inputs are treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing routines over ints, longs, strings and collections. */
public final class MixHasher2 {
    /**
     * Every method below reads this field but none writes it, so reassigning it between calls
     * changes all later results. A new instance always starts at 283411, which is the seed the
     * inner instance in mixBits uses.
     */
    public int seed = 283411;
    public final long salt;

    /**
     * salt gets the same fixed value in every instance, unlike seed, which callers may reassign.
     */
    public MixHasher2() {
        salt = 593887478L;
    }

    /**
     * Counts trimmed words under keys made of the trimmed word followed by a hex suffix from 0 to
     * 1f, taken from five bits of the evolving state. A null word contributes an empty prefix, so
     * it yields a bare suffix such as "1a". The suffix can change with position, so the same word
     * can be counted under different keys, and only equal word-plus-suffix pairs add up.
     */
    public Map<String, Integer> countHexKeys(String[] words) {
        int s = seed;
        int h = 593888275;
        int t = Integer.bitCount(s) ^ 0x23660413;
        // Only the first 32 words are scanned, and a null array gives an empty map.
        int order = Math.min(words == null ? 0 : words.length, 32);
        // LinkedHashMap keeps keys in the order each one was first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            String w = words == null ? null : words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            int seedNow = seed;
            // op takes only the values 0 to 3, chosen from h and the seed, and picks which of four
            // updates to t or h this step applies.
            int op = ((h | seedNow) ^ h & 0x33f) & 3;
            switch (op) {
                case 0 -> t ^= h;
                case 1 -> t = s + s + (s >> (h & 0x1f));
                case 2 -> h ^= (t | h) ^ t & 0x235;
                case 3 -> h += s * seedNow - (seedNow + s) * 529;
                default -> s ^= wh + s;
            }
            int state = s - ((t ^ h) + ((s | t) ^ s & 0x5e));
            // Three rounds feed t into h, with the shift amount taken from the low five bits of
            // state.
            for (int rep = 0; rep < 3; rep++) {
                h += (h | t) ^ h & 0x280 ^ h << (state & 0x1f);
                state -= h - state - (state ^ h);
            }
            s = (seed | h) ^ h & 0x1ae;
            h = t >>> (s & 0x1f);
            t -= Integer.rotateRight(s, t & 0x1f);
            // trim removes leading and trailing whitespace, so "  ab " and "ab" share a prefix.
            // The mask keeps five bits, so toHexString yields "0" to "1f"; for example, 26 turns
            // "ab" into "ab1a".
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 22) - t ^ s) & 0x1f);
            // merge inserts 1 for a new key and otherwise adds 1 to the stored count.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Uses the same key scheme as countHexKeys, but each word's hashCode feeds h and t, so the
     * suffix depends on the words already seen as well as on position and seed.
     */
    public Map<String, Integer> tallyHexKeys(String[] words) {
        int s = seed;
        int h = 593888162;
        int t = Integer.reverseBytes(s) ^ 0x236603a2;
        int order = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            String w = words == null ? null : words[i];
            int wh = (w == null) ? 0 : w.hashCode();
            // A null word hashes to 0 here, which zeroes the t * wh term.
            h = h & 0x357 ^ (h | t) ^ t * wh;
            int rep = 3;
            do {
                if ((t ^ h) < h) {
                    t -= s ^ s;
                } else {
                    t = (seed + h) * 385;
                }
            } while (--rep > 0);
            s = Integer.rotateRight(s, t & 0x1f) ^ t >> (h & 0x1f);
            t -= s + t + Integer.rotateRight(h, wh & 0x1f);
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 14) - t ^ s) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters or fewer into consecutive pieces. Each character is appended to
     * the current piece, and the piece is closed after any character where the two low bits of the
     * mixed value are zero. Joining the returned pieces gives back that prefix exactly, and no
     * piece is empty; null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int s = seed;
        int h = 593887942;
        int t = Integer.bitCount(s) ^ 0x236602c6;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int r = 3;
            while (r-- > 0) {
                if (s >> (t & 0x1f) != h) {
                    t += h + t ^ h << (seed & 0x1f);
                } else {
                    t *= r;
                }
            }
            h ^= (s ^ t) + (h + h) * 213;
            // ch enters s here, so the cut points depend on the characters and not only on how
            // many there are.
            s = (t ^ t) + (t - h) + ch;
            t -= h - t + (t >> (t & 0x1f));
            current.append(ch);
            // A mixed value ending in binary 00 closes the piece right after ch, while 01, 10 or
            // 11 keep extending it.
            if (((Integer.rotateLeft(h, 29) + t ^ s) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed; the length check stops a cut on the last character
        // from adding an empty piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int with the seed into a 32-bit result. The seed enters first through k = seed ^
     * x, and x is also used directly in shift amounts and in the final term, not only through k.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0x236602b6;
        int h = k + (-1384120320 - (k >>> (x & 0x1f)));
        int g = t + (t >>> (seed & 0x1f));
        // The switch key comes from rotating a fixed constant by g's low five bits and is masked
        // to 0..3, picking one of four adjustments to g or h.
        switch (Integer.rotateLeft(593887926, g & 0x1f) & 3) {
            case 0 -> g += seed * 593887926;
            case 1 -> g -= Integer.highestOneBit(seed) ^ 0x236602b6;
            case 2 -> h += (g + x) * 431;
            default -> g += h - h;
        }
        // shift amount must reduce mod 32 (Java masks shift count by 0x1f)
        int shft = g & 0x1f;
        if (593887926 >> shft <= 593887926) {
            g ^= h >>> shft ^ ((h | x) ^ h & 0x1ec);
        } else {
            h -= Integer.bitCount(seed) ^ 0x236602b6;
        }
        // m folds g's population count into g, and the return then rotates, adds and XORs m, h, g
        // and x with int wraparound.
        int m = 0x236602b6 ^ (Integer.bitCount(g) ^ g);
        return Integer.rotateLeft(m - (x ^ h), 3) ^ h ^ (g ^ ((m | m) ^ m & 0x29a) + h * m);
    }

    public int mixBits(int x) {
        // hashing.MixHasher2 is a different class that shares this simple name, so the
        // package-qualified name is required here; an unqualified MixHasher2 would resolve to this
        // class.
        int kh = new hashing.MixHasher2().mixValue(x);
        // kh comes from a fresh instance whose seed is the field's initial 283411, so it ignores
        // this object's seed; p then brings this object's seed in.
        int p = seed ^ kh;
        int h = Integer.reverseBytes(p) ^ 0x2366016d ^ (p + kh) * 305;
        int t = 593887597 - ((seed | p) ^ p & 0xda ^ (h + p) * 869);
        int m = p ^ (h ^ p);
        // The branch is chosen on h's lowest set bit: the first path feeds h back into m, and the
        // second instead scales t by m.
        if ((Integer.lowestOneBit(h) ^ h) <= h) { h += m * h; m ^= seed + h; } else { t += t * m; }
        int iters = 1;
        while (iters-- > 0) {
            if ((m ^ h) < 16) { t ^= (m | kh) ^ m & 0x96 ^ Integer.rotateLeft(t, m & 0x1f); }
            else { h += seed; }
        }
        int hh = m - Integer.rotateRight(m, h & 0x1f);
        return Integer.rotateLeft(t, 3) + h ^ hh;
    }

    /**
     * Combines two ints and the seed. a and b enter together through s = b ^ a ^ seed, and a
     * enters again in the final subtraction, so swapping the arguments need not give the same
     * result.
     */
    public int combinePair(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x23660216;
        int g = s ^ 593887766 >> (h & 0x1f);
        int reps = 4;
        // Four passes, each advancing g by an amount drawn from the seed's low five bits.
        do {
            if (593887766 * reps != 13) {
                g += 593887766 >>> (seed & 0x1f);
            } else {
                g <<= seed & 0x1f;
            }
        } while (--reps > 0);
        // Four rounds alternate between h and g; in round 0 the g * rep term is zero.
        for (int rep = 0; rep < 4; rep++) {
            h = 593887766 + g ^ 593887766 * g;
            g -= g * rep + (h + 593887766);
        }
        int k = h - (seed + h) * 905;
        return Integer.rotateLeft(593887766, 26) + k ^ g - a;
    }

    /**
     * Scans the first 32 values or fewer and derives a mixed int at each position from the running
     * state, the value and the target. It returns the index of the last position whose mixed int
     * equals target, or -1 if none does. A null or empty array returns -1 without reading any
     * values.
     */
    public int findLastMatch(int[] values, int target) {
        int k = seed ^ target;
        int h = 593888460;
        int t = Integer.reverse(k) ^ 0x236604cc;
        int order = Math.min(values == null ? 0 : values.length, 32);
        // -1 is the not-found result, and each later hit overwrites an earlier one, so the latest
        // index wins: hits at 2 and 5 return 5.
        int lastHit = -1;
        for (int idx = 0; idx < order; idx++) {
            int cur = values[idx];
            int g = h + (k ^ k ^ h << (h & 0x1f));
            int m;
            // lowestOneBit(cur) is 0 when cur is 0, so a zero value compares t with itself and
            // falls to the else branch.
            if ((Integer.lowestOneBit(cur) ^ t) < t) {
                int q = t + g * g;
                m = q - (((k | q) ^ k & 0x80) + (g << (cur & 0x1f)));
            } else {
                m = k - t + ((t | g) ^ t & 0x305);
            }
            h = g - (m - g - ((m | g) ^ m & 0x38c));
            switch ((Integer.highestOneBit(h) ^ m) & 3) {
                case 0 -> m ^= Integer.rotateRight(m, seed & 0x1f) ^ h - seed;
                case 1 -> m += k * m;
                case 2 -> h ^= (h + m) * 193;
                default -> m -= (seed | m) ^ m & 0x71 ^ h >> (m & 0x1f);
            }
            t = m + k * m;
            if ((Integer.rotateLeft(h, 18) - t ^ k) == target) {
                lastHit = idx;
            }
        }
        return lastHit;
    }

    /**
     * Has the same splitting contract as splitByHash, but uses a one-bit test, so a piece closes
     * after any character whose mixed value is even.
     */
    public String[] splitAlternate(String text) {
        int s = seed;
        int tt = 593887958;
        int r = Integer.reverse(s) ^ 0x236602d6;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int reps = 3;
            do {
                s += (Integer.highestOneBit(s) ^ tt) + ((tt | s) ^ tt & 0x2bc);
                r -= s - reps - s * tt;
            } while (--reps > 0);
            s = r - tt;
            tt = Integer.highestOneBit(tt) ^ r;
            // ch enters only here; a '\0' character makes r * ch zero and leaves r unchanged.
            r ^= r * ch;
            current.append(ch);
            if (((Integer.rotateLeft(tt, 30) - r ^ s) & 1) == 0) {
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
     * Folds the first 32 longs or fewer into one long hash. Each long is first reduced to an int
     * that drives the int state s, w and h, and the result packs two of those mixes into the high
     * and low halves. A null or empty array skips the loop and returns a value fixed by the seed
     * alone.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int w = 593888211;
        int h = Integer.reverseBytes(s) ^ 0x236603d3;
        int order = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < order; idx++) {
            long cur = values[idx];
            // XORs the high half into the low half, so any long whose two halves are equal, such
            // as 0x0000000100000001L, folds to 0.
            int f = (int) (cur ^ cur >>> 32);
            // w * f wraps on overflow, and the comparison uses the wrapped int.
            if (w * f < s) {
                h -= f;
                s ^= (w + h) * 985 - (h >>> (h & 0x1f));
            } else {
                Integer.bitCount(h);
            }
            int shift = f & 0x1f;
            int p = (s << shift) + (Integer.highestOneBit(h) ^ s);
            int q = s * h ^ Integer.rotateRight(p, shift);
            w = p - ((q + p) * 225 ^ Integer.rotateLeft(q, q & 0x1f));
            int g = Integer.rotateRight(w, q & 0x1f) + (q + h);
            s = g - (Integer.rotateRight(g, g & 0x1f) - (h ^ g));
        }
        // Shift and & bind tighter than ^, so the high 32 bits come from rotateLeft(w, 7) ^ s ^ h
        // and the low 32 bits are w's bits. The mask stops w's sign from spreading into the high
        // half.
        return (long) (Integer.rotateLeft(w, 7) ^ s ^ h) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Derives one int per input value from the running state and then sorts those derived ints, so
     * the output holds mixed values rather than the inputs. Its length is min(length, 32), and
     * null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int h = 593887779;
        int t = Integer.bitCount(s) ^ 0x23660223;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // t - (h + x) & 0x1f parses as (t - (h + x)) & 0x1f, because & binds looser than + and
            // -.
            int g = seed * s + Integer.rotateLeft(h, t - (h + x) & 0x1f);
            int rep = 2;
            while (rep-- > 0) {
                if (g << (s & 0x1f) <= rep) {
                    h ^= Integer.rotateRight(s, x & 0x1f);
                } else {
                    h += g;
                }
            }
            t = g - (Integer.reverseBytes(seed) ^ s);
            for (int it = 0; it < 3; it++) {
                if ((t + t) * 465 != t) {
                    t += (Integer.lowestOneBit(t) ^ t) + t * s;
                } else {
                    h -= Integer.rotateRight(t, s & 0x1f) ^ ((s | h) ^ s & 0x6b);
                }
            }
            out[i] = Integer.rotateLeft(h, 11) ^ s ^ t;
        }
        // selection sort, descending when requested
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the extreme of out[i..] and swaps it into place; ascending {3, 1, 2}
            // becomes {1, 3, 2} and then {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The comparisons are strict, so an equal later value never replaces best, and
                // ties keep the earliest index.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t2 = out[i]; out[i] = out[best]; out[best] = t2;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex of a
     * mixed value, with the value turned into a String. Unlike the other methods it visits every
     * entry with no cap, in the source map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int h = 593888428;
        int t = Integer.reverseBytes(s) ^ 0x236604ac;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map before any mixing.
        if (source == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            int[] lanes = new int[3];
            // String.valueOf turns a null key into "null", so such a key hashes and prints as that
            // word; the value is converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();
            int g = h ^ h + h;
            h = g + (s ^ Integer.reverseBytes(g));
            int q = seed + t;
            lanes[0] = Integer.highestOneBit(t) ^ h;
            int doubled = lanes[1] = h + h;
            lanes[2] = q ^ Integer.reverseBytes(hv);
            for (int li = 0; li < 3; li++) {
                int lane = lanes[li];
            }
            s = doubled * 633;
            // The hex part is the full 32-bit value, one to eight hex digits long. If two new keys
            // coincide, put keeps the later entry's value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 18) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters or fewer, from first to last, starting from seedX XORed with
     * the instance seed. Strings that agree in those 64 characters hash alike for the same seeds,
     * and null hashes like the empty string.
     */
    public int hashStringSeeded(String text, int seedX) {
        int h = seedX ^ seed;
        int g = 593888016;
        int s = Integer.reverseBytes(h) ^ 0x23660310;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int rep = 3;
            while (rep-- > 0) {
                // Inside the loop rep is 2, then 1, then 0, so highestOneBit(rep) is 2, 1 and then
                // 0, and the test changes on each pass.
                if ((Integer.highestOneBit(rep) ^ h) <= s) { h = g + ch; }
                else { s = s + s + h * g; }
            }
            g -= g - ch - (g ^ g);
            s += g >>> (g & 0x1f) ^ Integer.rotateLeft(s, seed & 0x1f);
            h -= (Integer.reverseBytes(h) ^ s) + (Integer.lowestOneBit(seed) ^ s);
            // 3 & (s + h) picks one of four updates, driven by the sum of the current states.
            switch (3 & (s + h)) {
                case 0 -> h ^= (g | h) ^ g & 0x23d ^ h * h;
                case 1 -> g ^= (Integer.bitCount(ch) ^ h) + (g + s);
                case 2 -> h -= g + ch + Integer.rotateLeft(h, ch & 0x1f);
                default -> g ^= ((ch | h) ^ h & 0x1c7) + (h + h) * 789;
            }
        }
        return Integer.rotateLeft(g, 8) - s ^ h;
    }

    /**
     * Emits one printable character per input character, walking the first 64 characters from last
     * to first, so the output length equals that count. For text longer than 64 characters it is
     * the first 64 that come out reversed, not the last 64.
     */
    public String encodeReversed(String text) {
        int s = seed;
        int h = 593888369;
        int t = Integer.reverse(s) ^ 0x23660471;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0, 1 and 2 read indexes 2, 1 and 0.
            char ch = in.charAt(n - 1 - i);
            int m = t ^ t >>> (ch & 0x1f);
            Integer.rotateRight(m, s & 0x1f);
            for (int rep = 0; rep < 3; rep++) {}
            s = h - ch + ((m | m) ^ m & 0x33b);
            h -= h + m + ((s | m) ^ s & 0x269);
            t = m + (s - s - (m << (s & 0x1f)));
            out.append(
                    (char) (((Integer.rotateLeft(h, 27) + t ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts trimmed words with a hex suffix like countHexKeys, but no word data reaches the
     * state. The suffix at each position therefore depends only on the seed and the position, and
     * equal trimmed words at positions with equal suffixes share one key.
     */
    public Map<String, Integer> countPrefixKeys(String[] words) {
        int s = seed;
        int h = 593888006;
        int t = Integer.bitCount(s) ^ 0x23660306;
        int n = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words == null ? null : words[i];
            if (w != null) {
                w.hashCode();
            }
            int g = t + ((s + s) * 293 ^ ((h | t) ^ h & 0x16d));
            int cur = seed;
            // The product wraps on overflow, so its sign need not match the sign of g + cur.
            if ((g + cur) * 425 >= 1) {
                int q = h + (g ^ g);
                h = q ^ (q + g) * 807 + Integer.rotateLeft(q, cur & 0x1f);
            } else {
                g -= cur + h ^ ((g | cur) ^ g & 0x10d);
            }
            t = (g + h) * 319;
            int rep = 3;
            do {
                if (Integer.rotateRight(t, h & 0x1f) < s) {
                    h ^= t + h + Integer.rotateRight(t, seed & 0x1f);
                } else {
                    s += s - t + (h + t) * 339;
                }
            } while (--rep > 0);
            s -= (seed + s) * 81;
            h ^= h >> (t & 0x1f);
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 14) + t ^ s) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters or fewer over three buckets, adding a weight of 1 to 4 for
     * each character. The total across the buckets lies between the character count and four times
     * it, and null or empty text leaves all three at zero.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int h = 593888161;
        int t = Integer.reverseBytes(s) ^ 0x236603a1;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            if (t - h > h) {
                int cur = seed;
                t ^= h - cur - (h + cur) * 879;
                h = (t | ch) ^ t & 0x3e2;
            } else {
                s -= seed ^ s ^ (Integer.highestOneBit(h) ^ s);
            }
            s ^= (ch | h) ^ h & 0x299 ^ ((t | t) ^ t & 0x21b);
            h = (s + t) * 567 + ((seed ^ s) - (h - s));
            // & 0x7fffffff clears the sign bit so that % 3 yields 0..2; a negative operand would
            // give a negative index. The weight (t & 3) + 1 is 1 when t ends in binary 00 and 4
            // when it ends in 11.
            buckets[((Integer.rotateLeft(h, 22) + t ^ s) & 0x7fffffff) % 3] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Works like encodeReversed: it gives one character in 32..95 for each of the first 64
     * characters, read last to first, but on a separate mixing schedule.
     */
    public String mixString(String text) {
        int s = seed;
        int h = 593888147;
        int t = Integer.reverseBytes(s) ^ 0x23660393;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            t += Integer.rotateLeft(s, h & 0x1f);
            int shift = t & 0x1f;
            int g = h - (s >>> shift ^ (t ^ h));
            if (g << (seed & 0x1f) != t) {
                g ^= s - ch;
                s -= Integer.rotateRight(s, shift) ^ s >> shift;
            } else {
                t ^= (s | t) ^ s & 0x257;
            }
            h = g + (g ^ s);
            switch (((t | t) ^ t & 0x42) & 3) {
                case 0 -> t -= ch + t;
                case 1 -> s ^= seed * s + ((t | h) ^ t & 0x1bd);
                case 2 -> s -= (t + t) * 967;
                case 3 -> h ^= h ^ t;
                default -> t = s * t + Integer.rotateLeft(t, ch & 0x1f);
            }
            out.append(
                    (char) (((Integer.rotateLeft(h, 15) + t ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 values to a mixed int. s, h and t carry over between elements, so
     * out[i] depends on values[0] through values[i] and on their order.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int h = 593888235;
        int t = Integer.reverseBytes(s) ^ 0x236603eb;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = s ^ (seed * t ^ Integer.rotateRight(t, s & 0x1f));
            int g;
            // (h ^ v) != h holds exactly when v is nonzero, so zero values take the second branch.
            if ((h ^ v) != h) {
                g = x ^ (x + x) * 333;
                t ^= g - v + ((g | v) ^ g & 0x1b);
            } else {
                g = x + ((Integer.reverse(v) ^ x) - Integer.rotateRight(h, seed & 0x1f));
            }
            int q = t - ((h ^ g) - (g ^ v));
            // Only v's low five bits pick the rotation, so v and v + 32 rotate alike.
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(h, shift);
            int cur = seed;
            h ^= rotated ^ h + cur;
            s = q * cur - (q >> (cur & 0x1f));
            t = q ^ (Integer.rotateLeft(h, shift) ^ h + h);
            out[i] = Integer.rotateLeft(h, 25) ^ s ^ t;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a fixed series of steps; mixBits calls it on a fresh
     * instance.
     */
    public int mixValue(int x) {
        int k = x ^ seed;
        Integer.bitCount(k);
        int g = (seed + k) * 23;
        int h = 593887845;
        int m = k + (g ^ Integer.rotateLeft(593887845, k & 0x1f));
        int s = seed + m;
        int iter = 2;
        if ((593887845 + m) * 331 <= 2) {
            h = 593887845 + (m * 593887845 + (593887845 + s) * 87);
            s ^= h * s - (Integer.lowestOneBit(m) ^ m);
        } else {
            m ^= Integer.rotateRight(s, s & 0x1f);
        }
        int r = h + ((h | h) ^ h & 0xf2);
        int q = (seed + s) * 431;
        int f = m ^ Integer.lowestOneBit(s) ^ q;
        while (iter-- > 0) {
            // Two passes, each either shifting r right by the seed's low bits or replacing it with
            // s - r, depending on how a masked form of f compares with s.
            r += ((f | f) ^ f & 0xae) > s ? r >> (seed & 0x1f) : s - r;
        }
        return f ^ Integer.rotateLeft(r, 6) - s;
    }

    /**
     * Seven-bucket counterpart of bucketCounts. It walks the first 64 characters from last to
     * first, and each character adds 1 to 4 to one bucket.
     */
    public int[] bucketCountsSeven(String text) {
        int s = seed;
        int h = 593888067;
        int t = Integer.reverse(s) ^ 0x23660343;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int g = t ^ (Integer.reverseBytes(s) ^ s ^ ((t | t) ^ t & 7));
            if (((s | s) ^ s & 0x54) <= 28) {
                s ^= s ^ h ^ (Integer.reverseBytes(g) ^ s);
                t = g - (h + s ^ (s ^ s));
            } else {
                t = g + ((g | g) ^ g & 0x3c5);
            }
            int f = h ^ (s ^ ch);
            s += s - s;
            h = f - ((t + ch) * 301 - ((ch | t) ^ t & 0x101));
            // Masking before % 7 keeps the index in 0..6.
            b[((Integer.rotateLeft(h, 12) ^ s ^ t) & 0x7fffffff) % 7] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Groups the first 32 values or fewer into buckets 0..6, reading them from last to first. Each
     * list holds v ^ t for the values that landed there, in processing order, rather than the raw
     * values. TreeMap returns the buckets in ascending numeric order, and only buckets that
     * received something appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int h = 593887748;
        int t = Integer.reverse(s) ^ 0x23660204;
        int n = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int g = h ^ h - seed;
            int p;
            int q;
            // This branch needs v to equal lowestOneBit(g) ^ s exactly, so it is taken only for
            // that particular value.
            if ((Integer.lowestOneBit(g) ^ s) == v) {
                p = g ^ t >>> (t & 0x1f);
                q = t + s + (s + v) * 661;
            } else {
                int shift = g & 0x1f;
                p = Integer.rotateRight(g, shift);
                q = Integer.rotateRight(s, shift);
            }
            h = p + q;
            Integer.reverse(t);
            for (int rep = 0; rep < 3; rep++) {
                h = (h ^ Integer.reverse(seed)) + (s ^ h);
            }
            int m = t ^ (Integer.rotateLeft(h, t & 0x1f) ^ (h + s) * 733);
            t = m ^ h + m;
            int bucket = ((Integer.rotateLeft(h, 17) + t ^ s) & 0x7fffffff) % 7;
            // computeIfAbsent creates a list the first time a bucket is hit and then appends to
            // it.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ t);
        }
        return groups;
    }

    /**
     * Derives one int per position, as sortInts does, and then insertion-sorts those derived ints;
     * the output length is min(length, 32).
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x2366041c;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int reps = 4;
            do {
                h += ((s | 0x2366041c) ^ s & 0x212) + (Integer.highestOneBit(h) ^ s);
                s ^= Integer.rotateRight(593888284, s & 0x1f);
            } while (--reps > 0);
            h += (Integer.highestOneBit(s) ^ s) - (h ^ s);
            int g = s + (s - h ^ ((0x2366041c | s) ^ 0x14));
            for (int rep = 0; rep < 2; rep++) {
                if (Integer.rotateLeft(593888284, 28) == 20) {
                    h = Integer.rotateLeft(h, x & 0x1f);
                } else {
                    g = (g + 593888284) * 907 - ((g | 0x2366041c) ^ 4);
                }
            }
            int cur = seed;
            int q = g ^ g - cur;
            s = q ^ cur * 593888284 + (h + q);
            out[i] = Integer.rotateLeft(593888284, 10) + h ^ s;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts right only the elements that are strictly larger (or, when descending,
            // strictly smaller), so an equal value stops the scan. Ascending {3, 1} moves 3 to
            // index 1 and puts 1 at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot left free by the shifts, or i itself if nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Has the same contract as splitByHash but returns a mutable ArrayList instead of an array. A
     * piece closes after a character when the two low bits of the mixed value are zero.
     */
    public List<String> splitList(String text) {
        int s = seed;
        int h = 593887671;
        int t = Integer.reverseBytes(s) ^ 0x236601b7;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            t = t * h ^ ((seed | s) ^ s & 0x1e2);
            int shift = t & 0x1f;
            int g = h - (Integer.rotateLeft(s, shift) - (seed + t) * 809);
            Integer.rotateLeft(s, g & 0x1f);
            s = t >>> shift;
            int rep = 2;
            while (rep-- > 0) {
                if ((t ^ t) <= g) {
                    // ch's low five bits shift g here, so each character steers s.
                    s = (t + g) * 871 ^ g << (ch & 0x1f);
                } else {
                    s += Integer.rotateRight(s, s & 0x1f);
                }
            }
            for (int it = 0; it < 2; it++) {
                int cur = seed;
                g ^= (s ^ cur) != it ? Integer.bitCount(cur) : (Integer.lowestOneBit(cur) ^ t) - (t - it);
            }
            h = g + ((Integer.highestOneBit(s) ^ s) + ((seed | t) ^ t & 0x362));
            current.append(ch);
            if (((Integer.rotateLeft(h, 24) ^ s ^ t) & 3) == 0) {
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
     * Like countPrefixKeys, word data never enters the state, so the suffix depends only on seed
     * and position, and the map counts trimmed words per suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] words) {
        int s = seed;
        int h = 593887794;
        int t = Integer.bitCount(s) ^ 0x23660232;
        int n = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words == null ? null : words[i];
            if (w != null) {
                w.hashCode();
            }
            int g;
            // The comparison is signed, so every negative s ^ h passes this test.
            if ((s ^ h) <= 20) {
                s -= (t + t) * 147;
                g = Integer.reverseBytes(seed) ^ t;
            } else {
                g = h + t * t;
            }
            int m = g ^ (Integer.bitCount(g) ^ s ^ ((g | g) ^ g & 0x4a));
            for (int rep = 0; rep < 3; rep++) {
                t += m - s;
            }
            int rotated = Integer.rotateRight(s, m & 0x1f);
            t ^= (m + rotated) * 499 + m * m;
            s = rotated - Integer.rotateLeft(t, t & 0x1f);
            h = Integer.rotateRight(s, s & 0x1f);
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 26) ^ s ^ t) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 values to a mixed int, with state carried across elements. v acts
     * only through its low five bits as a rotation amount, so 5 and 37 give the same output at the
     * same position after the same earlier values.
     */
    public int[] mixArray(int[] values) {
        int s = seed;
        int h = 593888206;
        int t = Integer.bitCount(s) ^ 0x236603ce;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = s - ((Integer.bitCount(s) ^ h) - (t + h) * 647);
            int cur = seed;
            int q = t - (g - t ^ g * cur);
            t = q - cur * q;
            h ^= Integer.rotateRight(t, v & 0x1f) - Integer.rotateLeft(t, seed & 0x1f);
            int reps = 4;
            int last;
            // Four rounds run, and last ends holding seed, which s = g - last then subtracts.
            do {
                g += g + h;
                last = seed;
                h = h + g + (t - last);
            } while (--reps > 0);
            s = g - last;
            out[i] = Integer.rotateLeft(h, 12) ^ s ^ t;
        }
        return out;
    }

    /**
     * Has the same contract as splitByHash, but a piece closes only when three low bits of the
     * mixed value are zero, a stricter test than the two-bit ones.
     */
    public String[] splitBySeven(String text) {
        int s = seed;
        int h = 593887841;
        int t = Integer.reverseBytes(s) ^ 0x23660261;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            t = (t ^ ch) + (h ^ s);
            int g = h + ((seed | s) ^ s & 0x42);
            s -= s << (t & 0x1f);
            for (int rep = 0; rep < 3; rep++) {
                int cur = seed;
                // The comparison is signed: when g ^ cur is above 19, g is replaced, and otherwise
                // s takes in g and t.
                if ((g ^ cur) > 19) {
                    g = (s ^ s) + t * t;
                } else {
                    s ^= g - t - ((cur | t) ^ t & 0xc);
                }
            }
            h = t + t;
            current.append(ch);
            if (((Integer.rotateLeft(h, 13) + t ^ s) & 7) == 0) {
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
     * Mixes one int with the seed through k = seed ^ x and a few rounds of fixed length; x also
     * supplies shift amounts directly.
     */
    public int mixOne(int x) {
        int k = seed ^ x;
        int g = 593888078;
        int t = Integer.reverse(k) ^ 0x2366034e;
        int s = seed;
        int h = k - ((t >> (x & 0x1f)) + (593888078 + s) * 763);
        int m = t ^ ((h | s) ^ h & 0x395);
        // Java masks shift counts to five bits anyway, and the explicit & 0x1f keeps the rotation
        // amount in 0..31.
        int q = (h << (s & 0x1f)) + (593888078 >>> (m - ((x | m) ^ m & 0x121 ^ m << (h & 0x1f)) & 0x1f));
        int rep = 3;
        while (rep-- > 0) {
            g += (g | h) ^ g & 0x1e;
            q ^= (h + rep) * 45;
        }
        int f = h - ((g + h) * 115 ^ (Integer.lowestOneBit(q) ^ h));
        // Four passes compare a masked form of f against 19 to choose whether g absorbs seed ^ q
        // or q is rewritten from g.
        for (int it = 0; it < 4; it++) {
            if (((f | it) ^ f & 0x382) != 19) {
                g -= seed ^ q;
            } else {
                q -= q + g;
            }
        }
        return f ^ Integer.rotateLeft(g, 19) - q;
    }

    /**
     * Hashes the first 64 characters or fewer, read from last to first, starting from seedVal ^
     * seed. As in hashStringSeeded, characters beyond the 64th do not affect the result.
     */
    public int hashWithSeed(String text, int seedVal) {
        int h = seedVal ^ seed;
        int g = 593887682;
        int s = Integer.reverse(h) ^ 0x236601c2;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            for (int it = 0; it < 4; ++it) {
                int q = h + (s >> (s & 0x1f));
                h = q + (((seed | q) ^ q & 0x324) + (q - it));
            }
            // h * ch brings the character in, and a '\0' character makes that product zero.
            g ^= ((seed | s) ^ s & 0xf7) + h * ch;
            h = Integer.highestOneBit(g) ^ s;
            s ^= g + h - s * h;
        }
        return Integer.rotateLeft(g, 30) ^ h ^ s;
    }

    /**
     * Combines two ints with the seed. Both enter through k = b ^ a ^ seed, which sets h, and a
     * enters again through m.
     */
    public int combineTwo(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.reverse(k) ^ 0x23660412;
        for (int it = 0; it < 4; ++it) {
            int q = k ^ (k + a) * 919;
            k = q + (Integer.reverseBytes(q) ^ 0x23660412);
        }
        // 1187776548 is twice 593888274, so g works out to 593888274 - h, with wraparound.
        int g = 1187776548 - (h + 593888274);
        int f = g << (g & 0x1f);
        int m = -1066588356 - ((a | f) ^ f & 0x301);
        return Integer.rotateLeft(593888274 - (593888274 * m + ((m | f) ^ m & 0x3e0)), 8) - m ^ f;
    }

    /**
     * Maps each of the first 32 values to a mixed int. h advances once per element whatever the
     * values are, so the position as well as v shapes out[i].
     */
    public int[] mixEach(int[] values) {
        int s = seed;
        int h = 0x236602d6 ^ Integer.reverse(s);
        int n = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = (Integer.reverse(s) ^ s) - (s + v);
            h += Integer.reverse(seed) ^ h ^ h << (h & 0x1f);
            int rep = 1;
            while (rep-- > 0) {
                // The loop body runs once with rep already 0, so the test asks whether the rotated
                // g is non-negative.
                if (Integer.rotateRight(g, g & 0x1f) >= rep) {
                    g -= g + v;
                } else {
                    g += s * s + Integer.rotateLeft(h, s & 0x1f);
                }
            }
            int m = g - (Integer.rotateLeft(s, seed & 0x1f) - (h - s));
            switch ((m ^ m) & 3) {
                case 0 -> m -= Integer.rotateRight(s, h & 0x1f) + (h ^ m);
                case 1 -> h += m * s;
                case 2 -> s = s ^ Integer.lowestOneBit(h) ^ ((seed | m) ^ m & 0x36);
                default -> {
                    int cur = seed;
                    s ^= (s >>> (cur & 0x1f)) + (cur ^ s);
                }
            }
            out[i] = Integer.rotateLeft(m, 31) + h ^ s;
        }
        return out;
    }

    /**
     * Groups the first 32 values or fewer, read last to first, into buckets 0..10 holding v ^ t.
     * LinkedHashMap orders the buckets by first use rather than by number.
     */
    public Map<Integer, List<Integer>> groupByBucketEleven(int[] values) {
        int s = seed;
        int h = 593887792;
        int t = Integer.reverse(s) ^ 0x23660230;
        int n = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int rep = 0; rep < 2; ++rep) {
                t ^= h * v;
                s ^= seed * h - (s << (s & 0x1f));
            }
            int g = s + Integer.rotateRight(t, v & 0x1f);
            int m = g - ((t | g) ^ t & 0x133);
            t -= (t + h) * 55 - m * v;
            int q = Integer.highestOneBit(seed) ^ m;
            s = Integer.rotateRight(t, m & 0x1f) + q;
            Integer.rotateLeft(h, t & 0x1f);
            for (int rep = 0; rep < 3; ++rep) {
                t += t >> (s & 0x1f);
            }
            h = t << (t & 0x1f);
            // Masking before % 11 gives an index in 0..10.
            int bucket = ((Integer.rotateLeft(h, 26) ^ s ^ t) & 0x7fffffff) % 11;
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ t);
        }
        return groups;
    }

    /**
     * Produces running totals of a 64-bit value mixed from each of the first 32 values. sums[i] is
     * the sum of terms 0 through i, with long wraparound on overflow.
     */
    public long[] prefixSums(int[] values) {
        int s = seed;
        int h = 0x23660488 ^ Integer.reverseBytes(s);
        int n = Math.min(values == null ? 0 : values.length, 32);
        long[] sums = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int g = (h + s) * 751;
            switch (((s | s) ^ s & 0x269) & 3) {
                case 0 -> h ^= Integer.reverse(s);
                case 1 -> h ^= s * h ^ Integer.rotateLeft(s, v & 0x1f);
                case 2 -> g ^= (h | h) ^ h & 0x312;
                default -> g -= s * h;
            }
            int cur = seed;
            h -= g - cur + ((v | h) ^ h & 0x29c);
            s = (cur | h) ^ h & 0x28d;
            // By precedence the term is (g & 0xffffffffL) ^ ((long) (...) << 32), so g's bits fill
            // the low half and the second mix fills the high half.
            acc += g & 0xffffffffL ^ (long) (Integer.rotateLeft(g, 6) - h ^ s) << 32;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Works like prefixSums but subtracts each 64-bit term, so out[i] equals zero minus terms 0
     * through i, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int h = 593888236;
        int t = Integer.bitCount(s) ^ 0x236603ec;
        int n = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (s - t >= 1) {
                int g = h - ((h + s) * 803 - t * s);
                h = (g >> (s & 0x1f)) + (g >>> (g & 0x1f));
            } else {
                t -= Integer.rotateLeft(t, t & 0x1f);
            }
            // lowestOneBit(v) is 0 when v is 0, so zero values leave s unchanged.
            s ^= Integer.lowestOneBit(v);
            int shift = v & 0x1f;
            t = (t ^ ((s | h) ^ s & 0x227) + ((t | v) ^ t & 0x23c)) + (s >> shift) ^ (h >> shift ^ s << (h & 0x1f));
            // The subtracted term packs rotateLeft(h, 24) + t ^ s into the high half and h's bits
            // into the low half.
            acc -= (long) (Integer.rotateLeft(h, 24) + t ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

}
