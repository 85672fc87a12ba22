/*
 * Provides deterministic mixing routines that turn ints, strings, byte arrays, int arrays and
 * grids, long arrays and string maps into scrambled ints, longs, strings, arrays, lists and maps,
 * all keyed by the public mutable seed field. Each method builds its local state, mostly named a,
 * h and k, from seed and fixed constants. It then updates that state once per element in a fixed
 * order and builds its result from the per-element or final state. No method writes seed or any
 * other field, so a result depends only on the arguments and the current seed, not on earlier
 * calls. Inputs are capped at 64 characters, 32 elements or 16 by 16 cells, and null inputs act as
 * empty. Many methods pack two ints into a long as its high and low halves.
 */
package app.hash29;

import app.hash70.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer9 — integer, string, byte and map mixing helpers keyed by {@link #seed}.
 */
public final class HashMixer9 {

    /**
     * Every method reads this as its starting key; it is public and mutable, so assigning it
     * between calls changes every later result.
     */
    public int seed;
    public final long baseKey;

    /**
     * Starts with a fixed seed, so two fresh instances give identical results until seed is
     * reassigned.
     */
    public HashMixer9() {
        this.seed = 717177;
        this.baseKey = 392205196L;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, so the output has exactly
     * that many characters and null or empty input gives an empty string. A 100-character string
     * yields 64 characters derived from its first 64, read in reverse. Each output character
     * depends on the current character and on a, h and k carried over from the characters
     * processed before it.
     */
    public String scrambleString(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392205999;
        int k = bits ^ 0x176096af;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char raw = s.charAt(n - 1 - i);

            // Multiplication binds tighter than &, so the selector is ((a + h) * 71) & 3, a value
            // from 0 to 3; both 2 and 3 fall to the default branch, which adds seed to a.
            switch ((a + h) * 71 & 3) {
                case 0 -> k -= (a >>> (raw & 0x1f)) - (k + k) * 589;
                case 1 -> a -= a * k - (k + h) * 523;
                default -> a += seed;
            }

            // Shift distances are masked to 0..31 with & 0x1f, which matches how Java already uses
            // only the low five bits of an int shift count.
            a -= (k >> (k & 0x1f)) - (a - raw);
            k = Integer.rotateRight(k, a & 0x1f);

            // round-- > 0 tests before decrementing, so the body runs twice and sees round as 1
            // and then 0; a is recomputed from k, seed and round alone, so the pass with round 0
            // sets the a used afterwards.
            int round = 2;
            while (round-- > 0) {
                int t = (k + k) * 847;
                a = t + ((k | round) ^ k & 0x3a3 ^ Integer.rotateLeft(t, seed & 0x1f));
            }

            // Feeds the current character into h, which carries over to later characters and into
            // the output expression below.
            h ^= h - raw;

            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 3) - k ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines x with seed through a fixed sequence of multiplications, rotations and XORs; all
     * steps use wrapping 32-bit arithmetic, so any int, including negatives and Integer.MIN_VALUE,
     * gives a result without throwing.
     */
    public int scrambleInt(int x) {
        int v = seed ^ x;
        Integer.reverseBytes(v);

        int a = seed;
        int acc = v * a;
        int bScore;
        // The else branch runs only when acc equals 392205791 + 3; there v ^ v is zero, so bScore
        // no longer depends on v.
        if (acc - 392205791 != 3) {
            bScore = 392205791 - ((0x176095df ^ a) + (Integer.highestOneBit(a) ^ 0x176095df));
            // ^ binds looser than + and *, so this adds (bScore * bScore) ^ (seed + v) to acc.
            acc += bScore * bScore ^ seed + v;
        } else {
            bScore = 392205791 - (0x2ec12bbe ^ (v ^ v));
        }

        int u = v + (x * acc ^ v + acc);
        // The same shift, taken from acc's low five bits, drives both rotations, so lr mixes acc
        // and bScore by one distance.
        int shift = acc & 0x1f;
        int rot = Integer.rotateRight(bScore, shift);
        int lr = Integer.rotateLeft(acc, shift) ^ rot;
        int y = u ^ lr;

        // Precedence groups this as (y + ((lr >>> (y & 0x1f)) - (lr ^ (lr & 0x289)))) ^
        // (rotateLeft(bScore, 24) + lr), since lr | lr is lr and ^ is evaluated after + and -.
        return y + ((lr >>> (y & 0x1f)) - ((lr | lr) ^ lr & 0x289)) ^ Integer.rotateLeft(bScore, 24) + lr;
    }

    /**
     * Cuts the first min(length, 64) characters, in their given order, into consecutive pieces;
     * joining the returned pieces gives back exactly that prefix. A piece ends after a character
     * whenever bit 2 of a mixed value is clear, so piece lengths depend on seed and on every
     * character read so far. Null or empty input returns an empty array.
     */
    public String[] splitToArray(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392205717;
        int k = rb ^ 0x17609595;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        var out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char raw = s.charAt(i);

            // Addition binds tighter than &, so the selector is (h + h) & 3.
            switch (h + h & 3) {
                case 0 -> k = (k + h) * 673 ^ (Integer.bitCount(raw) ^ h);
                case 1 -> a ^= (h | k) ^ h & 0x37d;
                default -> a ^= k + a;
            }

            // The order of these assignments matters because each one reads values written by the
            // one before it; the character enters the state here and again in h's update.
            a += seed * a + (k ^ raw);
            k -= (Integer.highestOneBit(h) ^ h) + ((k | a) ^ k & 0x2d2);
            int t = Integer.rotateRight(h, k & 0x1f) ^ h * a;
            h = t - ((t + a) * 933 ^ a + raw);

            // The character is appended before the boundary test, so every piece holds at least
            // one character and no empty strings are produced.
            cur.append(raw);

            // & 4 isolates bit 2 of (rotateLeft(h, 21) + k) ^ a; a zero there ends the current
            // piece after this character.
            if (((Integer.rotateLeft(h, 21) + k ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the characters left after the last boundary; without it a trailing piece would
        // be dropped and the pieces would no longer join back to the prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces a new array of min(length, 32) ints, empty for null input, where each slot comes
     * from h and k carried across iterations; the input array is only read.
     */
    public int[] transformArray(int[] in) {
        int rev = Integer.reverse(seed);
        int h = 392206007;
        int k = rev ^ 0x176096b7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            // << binds tighter than ^, so t is (k << (seed & 0x1f)) ^ ((h + h) * 109), rebuilt
            // each iteration from the carried h and k.
            int t = k << (seed & 0x1f) ^ (h + h) * 109;

            // (k - t) & 3 picks one of four updates; value 3 lands on the default branch, which
            // changes h, while cases 0 and 1 change only the local t.
            switch (k - t & 3) {
                case 0 -> t += k >>> (t & 0x1f);
                case 1 -> t ^= (k | t) ^ k & 0x119;
                case 2 -> k ^= (t | h) ^ t & 0x144;
                default -> h ^= t + t + (Integer.reverse(h) ^ t);
            }

            // Evaluated as t ^ (rotateLeft(h, 20) - k) because - binds tighter than ^.
            out[i] = t ^ Integer.rotateLeft(h, 20) - k;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, visiting rows top to bottom and
     * each row's cells from its last kept column to its first. Null rows are skipped, and a null
     * grid returns the value packed from the initial state. Cells past the sixteenth row or column
     * never affect the result.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392205911;
        int k = rb ^ 0x17609657;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[4];
                // cols - 1 - j walks the row backwards, so for a row of 20 values the cells read
                // are 15, 14, and so on down to 0.
                int v = grid[i][cols - 1 - j];

                parts[0] = h - k;
                parts[1] = Integer.rotateLeft(k, k & 0x1f);
                parts[2] = (h + a) * 757;
                parts[3] = a - v;

                // step is recomputed from the updated h on each pass, so the four parts are not
                // added as one sum and reordering them would change the result.
                for (int p = 0; p < 4; p++) {
                    int step = (seed + h) * 993;
                    h = h + parts[p] + step;
                }

                k += (k | a) ^ k & 0x238 ^ ((h | k) ^ h & 0x48);
                int t = a + (a + a) * 997;

                int round = 2;
                // The body sees round as 1 and then 0, and the h + seed <= round test is evaluated
                // afresh on each pass.
                while (round-- > 0) {
                    int base = seed;
                    if (h + base <= round) {
                        k ^= base + h;
                    } else {
                        t += h * base - (base ^ k);
                    }
                }

                // v also enters through parts[3]; here it feeds a, linking this cell to the next
                // one through a, h and k.
                a = t + (h - v);
            }
        }

        // The int mix is cast to long and shifted into the high 32 bits, and h & 0xffffffffL
        // zero-extends h into the low 32 bits so a negative h does not fill the high half with
        // sign bits; h = -1 gives a low half of 0xffffffff and leaves the high half as computed.
        return (long) (Integer.rotateLeft(h, 9) - k ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and groups them in that
     * reversed order, so each piece holds its characters backwards: for input "abc" the pieces
     * together spell "cba". Characters past index 63 are ignored, and null or empty input gives an
     * empty list.
     */
    public List<String> splitText(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392205736;
        int k = rb ^ 0x176095a8;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char raw = s.charAt(n - 1 - i);

            // k - (k + raw) equals -raw in wrapping arithmetic, so t is the negated character
            // code.
            int t = k - (k + raw);
            int u = t ^ t - a - (Integer.lowestOneBit(seed) ^ a);
            int base = seed;
            k = u ^ u * base;
            h = (h >>> (base & 0x1f)) + Integer.rotateLeft(k, base & 0x1f);

            // Runs three times, multiplying a by 627 after each addition, so the character is
            // folded in three times with compounding.
            for (int r = 3; r-- > 0;) {
                a = (a + (h * raw + ((k | h) ^ k & 0x370)) + h) * 627;
            }

            cur.append(raw);

            // Same bit-2 boundary rule as splitToArray, but with a rotation of 2 and this method's
            // own state.
            if (((Integer.rotateLeft(h, 2) - k ^ a) & 4) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Like splitText, groups the first min(length, 64) characters read from last to first, so the
     * pieces concatenate to the reversed prefix; it differs in its state update and in rotating h
     * by 27 for the boundary test.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392205392;
        int k = bits ^ 0x17609450;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // k absorbs the character before the switch, so the branch choices below already
            // depend on it.
            k -= h - ch;

            // Since a | a is a and & binds tighter than ^, the selector is (a ^ (a & 0x22e)) & 3.
            switch (((a | a) ^ a & 0x22e) & 3) {
                case 0 -> a ^= Integer.rotateLeft(a, a & 0x1f);
                case 1 -> {
                    a = k | ch;
                    a ^= k & 0x30d;
                }
                default -> h += h - seed;
            }

            // This line reads h before the next line reassigns it, so swapping the two lines would
            // change the result.
            a = a + ((h + a) * 695 - (k ^ a)) + (Integer.lowestOneBit(seed) ^ k);
            h = ((k | a) ^ k & 0x89) + (seed + a);

            for (int x = 4; x-- > 0;) {
                Integer.rotateLeft(h, a & 0x1f);
                int y = k & 0x1f;
                a = Integer.rotateLeft(k, y) + (k >> y);
            }

            // As in the other splitters, the character is appended before the bit-2 test, so
            // pieces are never empty.
            cur.append(ch);

            if (((Integer.rotateLeft(h, 27) + k ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list, 10 gives ten values
     * and 100 is capped at 64. n also seeds the state through v = seed ^ n, so lists for different
     * n differ in their values, not only in length.
     */
    public List<Long> expandToLongs(int n) {
        int v = seed ^ n;
        int rb = Integer.reverseBytes(v);
        int h = 392205572;
        int k = rb ^ 0x17609504;

        var out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // cc counts down from count - 1 to 0 and is mixed into h, v and k, so each position
            // gets its own term.
            int cc = count - 1 - i;
            int raw = k ^ k;

            switch (raw & 3) {
                case 0 -> k ^= h + k ^ (k + k) * 629;
                case 1 -> h -= ((h | k) ^ h & 0x338) + (k - cc);
                default -> h ^= raw;
            }

            int round = 3;
            // The do-while runs its body three times, for round 3, 2 and 1, because the test comes
            // after each pass.
            do {
                int t = v - (k ^ v);
                v = t ^ (t ^ t);
            } while (--round > 0);

            int w = v ^ v * cc - Integer.rotateRight(k, seed & 0x1f);
            v = w & 0x162 ^ (cc | w);
            k += v * k;

            // Packs a mix of h, v and k into the high 32 bits and h, zero-extended by the mask,
            // into the low 32 bits.
            out.add((long) (Integer.rotateLeft(h, 17) ^ v ^ k) << 32 ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps one int to another through a fixed chain of steps on seed ^ x; there is no loop, so the
     * cost is constant and every int gives a defined result under wrapping arithmetic.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        int h = Integer.bitCount(v) ^ 0x17609712;
        // (h ^ h) and (v ^ v) are both zero, so h1 starts equal to v.
        int h1 = v ^ (h ^ h) + (v ^ v);
        int a = seed;

        // (h + a) & 3 picks the branch; values 2 and 3 take the default, which changes h1 instead
        // of h.
        switch (h + a & 3) {
            case 0 -> h ^= h1 - x ^ 0xe2a63d44;
            case 1 -> h ^= ((0x17609712 | a) ^ 0x300) + 784412196;
            default -> h1 += h * 392206098;
        }

        int h2 = h1 - Integer.rotateLeft(392206098, a & 0x1f);
        int base = seed;
        int h3 = h2 - (((h | base) ^ h & 0x378) + (h2 + h2));
        // << binds tighter than -, so idx is ((x | h3) ^ (h3 & 0x2f5)) - (h << (seed & 0x1f)).
        int idx = ((x | h3) ^ h3 & 0x2f5) - (h << (base & 0x1f));

        // Evaluated as h3 ^ (rotateLeft(...) - idx), where the rotated argument is (392206098 >>>
        // (idx & 0x1f)) ^ 0x17609712.
        return h3 ^ Integer.rotateLeft(392206098 >>> (idx & 0x1f) ^ 0x17609712, 30) - idx;
    }

    /**
     * Returns min(length, 32) mixed ints, with a, h and k carried between elements so each output
     * depends on the elements before it; the input array is only read.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205359;
        int k = rev ^ 0x1760942f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int xi = arr[i];

            // A fresh four-slot array per element; the loop below adds each slot plus a to k, in
            // order.
            int[] parts = new int[4];
            int t = a + h + (h & 0x28c ^ (h | h));
            parts[0] = k >>> (seed & 0x1f);
            parts[1] = Integer.highestOneBit(t) ^ a;
            parts[2] = t - seed;
            parts[3] = k + t;

            for (int j = 0; j < 4; j++) {
                k += parts[j] + a;
            }

            int base = seed;
            // Groups as (((k ^ ((a + seed) ^ (k - seed))) + seed) * 325) ^ t.
            int u = ((k ^ (a + base ^ k - base)) + base) * 325 ^ t;
            int w = a | u;
            k = a & 0x168 ^ w ^ a * base;

            // (a - k) & 3 selects one of four branches; only case 1 and the default read xi,
            // through its low five bits as a shift count.
            switch (a - k & 3) {
                case 0 -> k = (a + a) * 739 - (a ^ a) ^ k;
                case 1 -> a ^= base * k - (k << (xi & 0x1f));
                case 2 -> a += k + a;
                case 3 -> k = u - a - (a >>> (k & 0x1f));
                default -> k -= (u & 0x1b5 ^ w) + (k >>> (xi & 0x1f));
            }

            // h carries into the next element's t, while out[i] combines this element's h, a and
            // k.
            h = k >>> (a & 0x1f) ^ u;
            out[i] = Integer.rotateLeft(h, 2) ^ a ^ k;
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + source key + hex score,
     * with String.valueOf of the value, so a null value becomes "null". The score state runs
     * across entries in the input map's iteration order, so the same key can get a different
     * suffix at another position. A null map returns an empty map and a null prefix counts as
     * empty; when two generated keys collide, the later entry replaces the earlier.
     */
    public Map<String,String> hashKeys(Map<String,String> map, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392205744;
        int k = bits ^ 0x176095b0;

        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (var e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below does not
            // throw.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int t = k + Integer.rotateLeft(k, h & 0x1f);
            h -= h >>> (t & 0x1f);
            k = t & 0x3dc ^ (t | a);

            for (int idx = 0; idx < 4; idx++) {
                // The key's hash reaches k only when h * k equals the loop index; otherwise a is
                // updated from k and seed alone.
                if (h * k == idx) {
                    k ^= (h ^ a) - (Integer.reverse(kh) ^ a);
                } else {
                    a -= (k + a) * 421 + (seed + a) * 47;
                }
            }

            int score = Integer.rotateLeft(h, 1) ^ a ^ k;
            // Integer.toHexString prints the score as unsigned without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff", so prefix "p", key "id" and score 255 yield "pidff".
            out.put(prefix + key + Integer.toHexString(score), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Builds a renamed copy in the same way as hashKeys but with a different mixing step; the
     * state h carries from entry to entry, so each key shapes the suffixes of the entries after
     * it.
     */
    public Map<String,String> chainKeys(Map<String,String> m, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205262;
        int k = rev ^ 0x176093ce;

        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (var e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // Since h | h is h, the first part is h ^ (h ^ (h & 0x3c7) ^ (lowestOneBit(k) ^ k));
            // the key's hash contributes only Integer.highestOneBit(kh), so keys sharing their top
            // set bit affect h alike.
            h = (h ^ ((h | h) ^ h & 0x3c7 ^ (Integer.lowestOneBit(k) ^ k)))
                    + ((Integer.highestOneBit(kh) ^ a) + (a >>> (k & 0x1f)));

            int rot = Integer.rotateRight(a, seed & 0x1f);
            int t = rot ^ ((rot | k) ^ rot & 0x133 ^ (Integer.bitCount(h) ^ k));
            a = ((t | k) ^ t & 0x320) - (Integer.reverseBytes(t) ^ h);

            int score = Integer.rotateLeft(h, 11) ^ a ^ k;
            out.put(prefix + key + Integer.toHexString(score), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same renaming scheme as hashKeys; per entry, h absorbs the key hash, then a and h are
     * rebuilt from k, a and a two-slot parts array.
     */
    public Map<String,String> digestKeys(Map<String,String> m, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205855;
        int k = rev ^ 0x1760961f;

        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (var e : m.entrySet()) {
            int[] parts = new int[2];
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int t = a + (k + k);
            // - and + bind tighter than ^, so this is h ^= (t - k) ^ (h + kh).
            h ^= t - k ^ h + kh;
            a = Integer.highestOneBit(t) ^ k;

            parts[0] = (a + a) * 487;
            parts[1] = kh * a;
            // h is overwritten on each pass rather than accumulated, so after the loop it reflects
            // a and parts[1] only.
            for (int j = 0; j < 2; j++) {
                h = seed * a ^ Integer.rotateLeft(a, parts[j] & 0x1f);
            }

            int score = Integer.rotateLeft(h, 21) - k ^ a;
            out.put(prefix + key + Integer.toHexString(score), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same renaming scheme as hashKeys; here the key hash enters through rot in a four-round loop,
     * so each key shapes its own suffix, while h and k carry into later entries.
     */
    public Map<String,String> scrambleKeys(Map<String,String> m, String prefix) {
        int rev = Integer.reverse(seed);
        int h = 392205717;
        int k = rev ^ 0x17609595;

        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (var e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int s = (k + h) * 267;
            for (int idx = 0; idx < 4; idx++) {
                // s << (h & 0x1f) is compared signed with h; the shift can set the sign bit and
                // make the left side negative, which sends that round to the first branch.
                if (s << (h & 0x1f) <= h) {
                    k += Integer.rotateRight(s, seed & 0x1f) + (Integer.reverseBytes(k) ^ s);
                } else {
                    h += (k | k) ^ k & 0x2fc;
                }
            }

            int rot = Integer.rotateLeft(s, k & 0x1f);
            int round = 4;
            // round is 3, 2, 1 and 0 inside the body, and k subtracts a term containing round, so
            // the four passes differ.
            while (round-- > 0) {
                rot += ((seed | h) ^ h & 0xa5) - (rot + kh) * 985;
                k -= h - rot ^ h - round;
            }

            int score = Integer.rotateLeft(h, 19) - k ^ rot;
            out.put(prefix + key + Integer.toHexString(score), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets numbered 0 to 15, visiting the array from
     * its last kept element to its first. Each bucket list holds xi ^ k rather than the input
     * value, and buckets appear in the map in the order they are first used. A null or empty array
     * gives an empty map.
     */
    public Map<Integer,List<Integer>> bucketByIndex(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392205428;
        int k = bits ^ 0x17609474;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // j runs from n - 1 down to 0, so for an array of 40 ints the elements read are 31
            // down to 0.
            int j  = n - 1 - i;
            int xi = arr[j];

            k += (a ^ h) - h * a;

            int round = 4;
            do {
                // The do-while runs for round 4, 3, 2 and 1; each pass either updates a from xi or
                // updates h.
                if (k + round > h) {
                    a ^= a << (xi & 0x1f) ^ (Integer.reverse(seed) ^ a);
                } else {
                    h -= (k | h) ^ k & 0xaa;
                }
            } while (--round > 0);

            a ^= seed ^ k;
            h -= (a + a) * 803 + (Integer.highestOneBit(h) ^ h);
            Integer.rotateLeft(k, xi & 0x1f);

            for (int r = 0; r < 4; r++) {
                k -= (a | h) ^ a & 0x38e;
            }

            // Masking with 0x7fffffff clears the sign bit before % 16, so the bucket is never
            // negative: a mixed value of -7 becomes 2147483641, which gives bucket 9.
            int bucket = ((Integer.rotateLeft(h, 8) + k ^ a) & 0x7fffffff) % 16;

            // Creates a bucket's list on its first use, so the map never holds an empty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element XORed with this element's final k, not the element itself.
            list.add(xi ^ k);
        }

        return buckets;
    }

    /**
     * Like bucketByIndex, but walks the array front to back and uses 11 buckets numbered 0 to 10;
     * stored values are again xi ^ k.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392206186;
        int k = bits ^ 0x1760976a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int xi = arr[i];

            int t = h ^ a ^ (k ^ xi);
            int shift = a & 0x1f;
            int u = k ^ a >>> shift;
            h = t ^ Integer.rotateRight(t, seed & 0x1f);
            k = u + (u + h) * 617;

            // The selector is ((k + a) * 461) & 3; values 2 and 3 take the default branch, which
            // rewrites a.
            int sw = (k + a) * 461 & 3;
            switch (sw) {
                case 0 -> k ^= a - seed - (a << (k & 0x1f));
                case 1 -> h += h >>> (k & 0x1f);
                default -> a ^= Integer.rotateLeft(k, shift) ^ (a ^ k);
            }

            // Clearing the sign bit before % 11 keeps keys in 0..10.
            int key = ((Integer.rotateLeft(h, 18) ^ a ^ k) & 0x7fffffff) % 11;

            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }

            bucket.add(xi ^ k);
        }

        return map;
    }

    /**
     * Hashes the first min(length, 64) characters, in order, together with x and seed into one
     * int; a null or empty string returns a value fixed by x and seed alone.
     */
    public int digestString(String s, int x) {
        int v = x ^ seed;
        int rb = Integer.reverseBytes(v);
        int h = 392205956;
        int k = rb ^ 0x17609684;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Shifts bind tighter than &, so the selector is (v >>> (k & 0x1f)) & 3.
            switch (v >>> (k & 0x1f) & 3) {
                case 0 -> v += seed ^ v;
                case 1 -> h -= k << (h & 0x1f) ^ seed * h;
                case 2 -> k = k & 0x83 ^ (seed | k) ^ h + k;
                case 3 -> k -= h ^ v;
                default -> v = k << (v & 0x1f);
            }

            // The character enters h here and then reaches v and k, so every later branch choice
            // depends on it.
            h -= ch ^ k;
            // v ^ (reverseBytes(k) ^ v) cancels v, leaving t equal to Integer.reverseBytes(k).
            int t = v ^ (Integer.reverseBytes(k) ^ v);
            v = t + t * h;
            k += (v ^ v) + ((h | h) ^ h & 0x61);
        }

        // Evaluated as (rotateLeft(h, 15) + k) ^ v.
        return Integer.rotateLeft(h, 15) + k ^ v;
    }

    /**
     * Returns a running sum: out[i] is the total of the packed values for elements 0 through i, so
     * changing one element changes its slot and every later slot. Long addition wraps on overflow
     * without error, and a null array gives an empty result.
     */
    public long[] chainLongs(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205243;
        int k = rev ^ 0x176093bb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            // arr[i] enters only here, as (arr[i] | k) ^ (k & 0x98) ^ (a * k) added to a.
            a += (arr[i] | k) ^ k & 0x98 ^ a * k;
            int t = k + (k - a);
            int u = t + (a * t + (a + h) * 627);

            // Four rounds feed u into a; u itself does not change inside the loop.
            for (int r = 0; r < 4; r++) {
                a += Integer.rotateRight(u, u & 0x1f) ^ ((u | a) ^ u & 0x338);
            }

            h -= Integer.rotateLeft(h, a & 0x1f);
            k = u ^ (Integer.bitCount(seed) ^ h);

            // The int mix shifted left by 32 fills the high half and h & 0xffffffffL the low half
            // before the sum is added to acc.
            acc += (long) (Integer.rotateLeft(h, 25) - k ^ a) << 32 ^ h & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Same layout as chainLongs, but acc is combined with XOR, so out[i] is the XOR of the packed
     * values for elements 0 through i.
     */
    public long[] mixLongs(int[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392206071;
        int k = rb ^ 0x176096f7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int xi = arr[i];

            Integer.lowestOneBit(xi);
            for (int r = 0; r < 3; r++) {
                k += (a | h) ^ a & 0x2bb;
            }

            int t = a + (seed ^ k);
            // h is rebuilt from t and k for each element, so the previous h survives only as a
            // rotate distance and through h * k.
            h = Integer.rotateLeft(t, h & 0x1f) - h * k;

            switch ((Integer.bitCount(k) ^ k) & 3) {
                case 0 -> h = h * k ^ h;
                case 1 -> k += (Integer.lowestOneBit(t) ^ k) - (Integer.bitCount(k) ^ h);
                default -> h -= t + h ^ k - k;
            }

            // xi reaches the state only as xi & 0x1f here, so elements that agree in their low
            // five bits, such as 3 and 35, lead to the same results.
            a = Integer.rotateRight(h, xi & 0x1f);

            acc ^= (long) (Integer.rotateLeft(h, 6) + k ^ a) << 32 ^ h & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Running-sum layout like chainLongs with its own mixing step; a, h and k evolve from seed and
     * their previous values on each element.
     */
    public long[] chainLongsAlt(int[] nums) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205496;
        int k = rev ^ 0x176094b8;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] dest = new long[n];
        long chain = 0;

        for (int i = 0; i < n; i++) {
            int raw = nums[i];

            int base = seed;
            int t = Integer.rotateRight(h, base & 0x1f) ^ (a + base) * 589;
            int u = a - (k - k);
            // sq supplies both a rotate distance for a and the new h, so t's square drives both.
            int sq = t * t;
            a = u - (Integer.rotateLeft(k, seed & 0x1f) - Integer.rotateRight(u, sq & 0x1f));
            h = sq ^ (sq - a ^ (k ^ sq));

            for (int r = 0; r < 4; r++) {
                // Signed comparison; the first branch sets a to seed, since a - (a - seed) is
                // seed.
                if ((k ^ h) >= 29) {
                    a -= a - seed;
                } else {
                    int w = Integer.highestOneBit(seed) ^ h;
                    k = (k << (seed & 0x1f)) + w;
                }
            }

            // Adds the packed value to chain; as in chainLongs, long overflow wraps.
            chain += (long) (Integer.rotateLeft(h, 13) ^ a ^ k) << 32 ^ h & 0xffffffffL;

            dest[i] = chain;
        }

        return dest;
    }

    /**
     * Maps up to the first 32 bytes to as many output bytes, starting from key ^ seed; a null
     * input yields an empty array. Each byte is sign-extended when used in int arithmetic, so byte
     * 0x80 counts as -128.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int key) {
        int raw = key ^ seed;
        int bits = Integer.bitCount(raw);
        int h = 392205735;
        int c = bits ^ 0x176095a7;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte val = input[i];

            // In the next line raw << (seed & 0x1f) binds tighter than ^, so d is t + ((c + t) ^
            // (raw << shift)).
            int t = h + (h + raw) * 769;
            int d = t + (c + t ^ raw << (seed & 0x1f));
            c ^= raw * val - Integer.rotateRight(d, val & 0x1f);

            // ((raw + d) * 481) & 3 picks one of four updates, with value 3 on the default.
            switch ((raw + d) * 481 & 3) {
                case 0 -> raw += (c | c) ^ c & 0x146;
                case 1 -> d -= raw - c + ((c | raw) ^ c & 0xc2);
                case 2 -> raw = c - c ^ (Integer.bitCount(c) ^ d);
                default -> d ^= Integer.reverseBytes(val) ^ raw;
            }

            h = d + ((d + raw) * 71 ^ (Integer.reverseBytes(val) ^ c));

            // Compares the int (seed ^ raw) with the sign-extended byte, so the else branch can
            // only run when seed ^ raw lies in -128..127.
            if ((seed ^ raw) != val) {
                raw += Integer.rotateLeft(raw, h & 0x1f);
                c += (Integer.reverseBytes(h) ^ c) - (c - h);
            } else {
                h += Integer.bitCount(val) ^ raw;
            }

            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ raw ^ c);
        }

        return out;
    }

    /**
     * Same size rule as scrambleBytesKeyed with x ^ seed as the key; h and t carry between bytes,
     * so each output byte depends on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] input, int x) {
        int k = x ^ seed;
        int rev = Integer.reverse(k);
        int h = 392205433;
        int t = rev ^ 0x17609479;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte bb = input[i];

            for (int r = 0; r < 2; r++) {
                h -= k + h;
            }

            // bb is sign-extended, so byte 0xff counts as -1 in t ^ bb and as 31 in bb & 0x1f.
            int c = t - (t ^ bb);
            t = c ^ k - c;
            h += t >>> (bb & 0x1f) ^ Integer.rotateLeft(h, k & 0x1f);

            // The cast keeps the low eight bits of (rotateLeft(h, 29) - t) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 29) - t ^ k);
        }

        return out;
    }

    /**
     * First passes x through mixSingle on a new HashMixer7 instance, then mixes that result with
     * seed in a fixed, loop-free chain.
     */
    public int hashViaMixer(int x) {
        int y = new HashMixer7().mixSingle(x);
        int v = seed ^ y;

        int y2 = Integer.reverseBytes(v) ^ 0x17609603;
        // The loop runs once with i equal to 0 inside the body, so the 392205827 * i term adds
        // nothing.
        for (int i = 1; i-- > 0;) {
            int t = y2 + ((0x17609603 ^ y) - (seed + 392205827) * 581);
            y2 = t + (392205827 * i - t * 392205827);
        }

        int w = 392205827 + (v ^ y);

        // (y2 ^ w) & 3 chooses which of v, y2 or w changes before the final combination.
        switch ((y2 ^ w) & 3) {
            case 0 -> v ^= y + y2;
            case 1 -> y2 += (y2 << (seed & 0x1f)) + w * w;
            case 2 -> y2 = v - w;
            default -> w ^= v * v;
        }

        // y2 - y2 cancels, so p is w minus the rotated value.
        int p = w - (y2 - y2 + Integer.rotateRight(seed ^ y2 ^ Integer.rotateRight(w, v & 0x1f), y2 & 0x1f));
        int q = (y2 + p) * 691 + (Integer.reverse(seed) ^ y2);
        int r = y2 + (seed + y2);

        // Evaluated as q ^ (rotateLeft(p, 23) + r).
        return q ^ Integer.rotateLeft(p, 23) + r;
    }

    /**
     * Returns a mixed int rather than a position: it folds the first min(length, 64) characters,
     * read from last to first, together with x and seed; a null or empty string returns a value
     * set by x and seed alone.
     */
    public int indexOfMatch(String s, int x) {
        int xx = x ^ seed;
        int bits = Integer.bitCount(xx);
        int b = 392205566;
        int h = bits ^ 0x176094fe;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // a is built from the incoming xx and b, so it reflects the state left by the previous
            // character.
            int a = xx + (xx << (b & 0x1f));
            int d = h - ((Integer.bitCount(ch) ^ h) + (Integer.reverse(h) ^ b));

            int round = 2;
            while (round-- > 0) {
                // round is 1 and then 0 inside; with round 1 the test b * 1 == b always holds, and
                // with round 0 it holds only when b is 0.
                if (b * round == b) {
                    b = (b & 0x356 ^ (seed | b)) + (d >> (ch & 0x1f));
                } else {
                    b = Integer.rotateRight(d, d & 0x1f);
                }
            }

            xx = a + ((d >>> (b & 0x1f)) + Integer.rotateLeft(a, seed & 0x1f));

            for (int r = 0; r < 2; r++) {
                b = Integer.lowestOneBit(seed) ^ d;
            }

            // h becomes the product of the new xx and the character code, carrying this character
            // into the next iteration.
            h = xx * ch;
        }

        return Integer.rotateLeft(b, 5) + h ^ xx;
    }

    /**
     * Mixes up to 32 elements and returns the last index whose mixed value equals key, or -1 when
     * none does or the array is null or empty. The loop never stops early, so with matches at
     * positions 2 and 5 the result is 5, and the state keeps evolving past each match.
     */
    public int indexOfMatchAlt(int[] arr, int key) {
        int k = seed ^ key;
        int rb = Integer.reverseBytes(k);
        int a = 392205365;
        int b = rb ^ 0x17609435;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a ^= (a + a) * 855 ^ Integer.rotateLeft(b, b & 0x1f);

            int round = 2;
            do {
                // Runs for round 2 then 1; when (k ^ round) >= round, b takes k ^ v, which is
                // where the element enters.
                if ((k ^ round) >= round) {
                    b = k ^ v;
                } else {
                    k += (Integer.lowestOneBit(a) ^ a) + (a - seed);
                }
            } while (--round > 0);

            int t = k ^ Integer.highestOneBit(b);
            int u = b - (Integer.reverse(a) ^ t ^ (b ^ a));
            k = t ^ seed * t;
            b = u + ((k | a) ^ k & 0x39c ^ (Integer.reverse(k) ^ u));

            int passes = 2;
            while (passes-- > 0) {
                k = Integer.rotateLeft(b, k & 0x1f) ^ (b ^ a);
                a ^= (b | a) ^ b & 0x46;
            }

            // Compares (rotateLeft(a, 31) + b) ^ k with the key argument as passed, not with k.
            if ((Integer.rotateLeft(a, 31) + b ^ k) == key) idx = i;
        }

        return idx;
    }

    /**
     * Runs one mixing round for each of the first min(length, 64) character positions and returns
     * a value built from the final b and k; null counts as empty.
     */
    public int hashStringWith(String s, int key) {
        int k = key ^ seed;
        int b = Integer.bitCount(k) ^ 0x17609608;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            int a = seed;
            int mixed = k ^ a;
            int d = k - (a ^ 0x17609608 ^ Integer.rotateRight(k, 8));
            int c;
            // Integer.lowestOneBit(mixed) is 0 or a power of two; XORed with the constant, the
            // result is compared signed with 10.
            if ((Integer.lowestOneBit(mixed) ^ 0x17609608) <= 10) {
                c = mixed + (0x17609608 ^ mixed);
            } else {
                c = mixed + d;
            }

            // d drops by 392205832 and then by 392205831, and c absorbs d before each drop.
            for (int j = 0; j < 2; j++) {
                c ^= (c | d) ^ c & 0x228;
                d -= 392205832 - j;
            }

            int base = seed;
            k = d ^ base * 392205832;
            b = c + ((d + base) * 897 - (392205832 + base));
        }

        // Evaluated as (rotateLeft(392205832, 1) + b) ^ k.
        return Integer.rotateLeft(392205832, 1) + b ^ k;
    }

    /**
     * Derives min(length, 32) mixed ints from the carried state and then sorts them, so the
     * returned array holds mixed values rather than a reordering of the input. Mixed values 3, 1,
     * 2 come back as 1, 2, 3 with descending false and as 3, 2, 1 with it true.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205892;
        int k = rev ^ 0x17609644;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int key = arr[i];

            k = (k >> (h & 0x1f)) - (a << (seed & 0x1f));
            int t = h - ((Integer.reverseBytes(h) ^ a) + Integer.rotateLeft(a, k & 0x1f));
            int u = t + ((t + k) * 923 + ((a | a) ^ a & 0x39));
            int w = u + (u - a);
            h = w - (Integer.lowestOneBit(w) ^ a ^ w >> (a & 0x1f));
            a ^= Integer.highestOneBit(a) ^ h;

            out[i] = Integer.rotateLeft(h, 12) - k ^ a;
        }

        // buf is the same array as out, so the sort works in place on the array that is returned.
        int[] buf = out;

        // insertion sort, descending when the flag is set
        for (int j = 1; j < n; j++) {
            int v = buf[j];
            int k2 = j - 1;

            // Strict comparisons stop at equal values, so equal entries are not shifted past each
            // other.
            while (k2 >= 0 && (descending ? buf[k2] < v : buf[k2] > v)) {
                buf[k2 + 1] = buf[k2];
                k2--;
            }
            buf[k2 + 1] = v;
        }

        return buf;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus a hex suffix
     * from 0 to 1f, and a key's count rises by one each time it recurs. Null elements count as the
     * empty string, and keys keep first-seen order.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205377;
        int k = rev ^ 0x17609441;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String,Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0, so no call is made on it.
            int hs = (s == null) ? 0 : s.hashCode();

            int t = h - (k + a);
            int base = seed;
            int u = t + (a + base ^ k >> (k & 0x1f));
            int d = u - (u * k + a * k);
            k ^= (a << (d & 0x1f)) + (base ^ a);

            for (int r = 0; r < 3; r++) {
                int cur = seed;
                // k + cur == k holds only when seed is 0, so with any other seed every round takes
                // the else branch.
                if (k + cur == k) {
                    d -= Integer.rotateRight(d, a & 0x1f) - (a >> (hs & 0x1f));
                } else {
                    d += Integer.rotateRight(a, cur & 0x1f) + (a - d);
                }
            }

            h = d ^ ((a + k) * 557 ^ d + k);

            // Masking with 0x1f keeps the score in 0..31, so a given trimmed string can produce at
            // most 32 distinct keys.
            int score = (Integer.rotateLeft(h, 15) ^ a ^ k) & 0x1f;

            // Trimming lets " ab" and "ab" share a key; trimmed "ab" with score 3 gives "ab3".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(score);

            // A key seen for the first time starts at 1; an existing one is incremented.
            Integer v = counts.get(key);
            int count = 1;
            if (v != null) count = 1 + v;
            counts.put(key, count);
        }

        return counts;
    }

    /**
     * Mixes x, y and seed into one int with no loop over input; x enters through t and again as a
     * shift distance, so swapping x and y can change the result.
     */
    public int combine(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t) ^ 0x176096ea;

        int a = 392206058 + (bits * 392206058 - Integer.rotateLeft(bits, 10));

        Integer.rotateLeft(t, bits & 0x1f);
        for (int i = 0; i < 3; i++) {
            // a ^ a is zero, so each pass XORs t with the same rotated bits, and three passes
            // leave t as after one.
            t ^= Integer.rotateRight(bits, seed & 0x1f) ^ (a ^ a);
        }

        int base = seed;
        // d equals bits * (1 - seed) in wrapping arithmetic.
        int d = bits - bits * base;

        // The rotate argument is (d >> (seed & 0x1f)) - (a << (x & 0x1f)), and the result is
        // (rotated - d) ^ t.
        return Integer.rotateLeft((d >> (base & 0x1f)) - (a << (x & 0x1f)), 12) - d ^ t;
    }

    /**
     * Uses the same traversal limits as hashMatrix: up to 16 rows, each read from its last kept
     * column to its first, with null rows skipped and the same high and low long packing.
     */
    public long hashMatrixAlt(int[][] grid) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392206033;
        int k = bits ^ 0x176096d1;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];

                // a ^ ... ^ a cancels, so a becomes Integer.bitCount(h), a value from 0 to 32.
                a ^= Integer.bitCount(h) ^ a;
                Integer.highestOneBit(a);

                for (int r = 0; r < 4; r++) {
                    a += k - seed;
                }

                int round = 3;
                while (round-- > 0) {
                    int base = seed;
                    h ^= k - base;
                    // k ^ k is zero, so a ends this loop as seed + k.
                    a = base + k - (k ^ k);
                }

                int t = (h - (Integer.lowestOneBit(k) ^ k)) * k + a * a;
                int base = seed;
                k ^= k + base - ((base | a) ^ a & 0x201);
                // The cell value enters only here, through h.
                h = t + (v + a);
            }
        }

        return (long) (Integer.rotateLeft(h, 24) ^ a ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like hashMatrix, but reads each row left to right and uses three parts per cell; the size
     * limits, null handling and long packing match.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 392205387;
        int k = bits ^ 0x1760944b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[3];
                int v = grid[i][j];

                parts[0] = a * k;
                parts[1] = Integer.rotateLeft(a, v & 0x1f);
                parts[2] = Integer.reverse(a) ^ a;
                // a is recomputed from h * h on each pass, with the shift taken from the current
                // part.
                for (int p = 0; p < 3; p++) {
                    a = h * h - (a << (parts[p] & 0x1f));
                }

                int t = (Integer.reverse(v) ^ h) - Integer.rotateLeft(a, h & 0x1f);
                int base = seed;
                int d = t ^ (k ^ base) + (k + a) * 85;
                // Signed test of d shifted right by its own low five bits; only the first branch
                // mixes the cell value v into k.
                if (d >> (d & 0x1f) < d) {
                    k ^= v * d ^ k * base;
                    d -= a * d;
                } else {
                    k += d * d - (d ^ d);
                }

                h = Integer.rotateRight(a, base & 0x1f) ^ d;
            }
        }

        return (long) (Integer.rotateLeft(h, 25) ^ a ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) ints; each element picks a branch through (k ^ xi) < h and feeds c,
     * t and a, while a, h and k carry forward.
     */
    public int[] scrambleArray(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392205476;
        int k = rev ^ 0x176094a4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int xi = arr[i];

            int c;
            // Signed comparison; the first branch also folds xi into h.
            if ((k ^ xi) < h) {
                c = (a + k) * 617;
                h += h ^ k ^ c + xi;
            } else {
                c = a + (h ^ k);
            }

            // h ^ h is zero, so d is h plus the rotated h.
            int d = h - ((h ^ h) - Integer.rotateLeft(h, xi & 0x1f));

            for (int j = 0; j < 4; j++) {
                k += (seed | k) ^ k & 0x36;
            }

            int t = k - xi ^ Integer.rotateLeft(k, seed & 0x1f);
            int base = seed;
            k = t ^ (d + base) * 127 + c * c;
            h = d + (Integer.bitCount(base) ^ c);
            // a keeps the product c * xi for the next element.
            a = c * xi;

            out[i] = Integer.rotateLeft(h, 21) - k ^ a;
        }

        return out;
    }

    /**
     * Builds min(length, 32) mixed values and sorts them with the same insertion sort as sortInts;
     * the returned values are the mixed ones, and arr[i] is read only in the first branch below.
     */
    public int[] sortIntsBy(int[] arr, boolean descending) {
        int bits = Integer.bitCount(seed);
        int h = 392205620;
        int k = bits ^ 0x17609534;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = arr[i];

            int a = seed;
            int b = ((k | a) ^ k & 0x391) + (Integer.bitCount(a) ^ k);
            int c = b + ((h + b) * 141 ^ (h ^ h));

            int base = seed;
            // h is reset to k ^ seed for each element, so earlier h values survive only through k.
            h = k ^ base;
            int d = c - ((k ^ h) + ((c | h) ^ c & 0x305));

            // Signed comparison of k, shifted by seed's low five bits, against d.
            if (k << (base & 0x1f) < d) {
                k += h * d;
                d -= Integer.highestOneBit(d) ^ d ^ t * h;
            } else {
                k ^= (base | h) ^ h & 0x110;
            }

            Integer.reverseBytes(seed);
            for (int r = 0; r < 3; r++) {
                k = Integer.highestOneBit(k) ^ d ^ k + h;
            }

            out[i] = Integer.rotateLeft(h, 4) - k ^ d;
        }

        int[] buf = out;

        // insertion sort, descending when the flag is set
        for (int j = 1; j < n; j++) {
            int v = buf[j];
            int k2 = j - 1;
            // Strict comparisons leave equal values in their current order.
            while (k2 >= 0 && (descending ? buf[k2] < v : buf[k2] > v)) {
                buf[k2 + 1] = buf[k2];
                k2--;
            }
            buf[k2 + 1] = v;
        }

        return buf;
    }

    /**
     * Returns three counters; each of the first min(length, 64) characters adds (h & 3) + 1, a
     * value from 1 to 4, to one counter chosen modulo 3. The counters therefore sum to between n
     * and 4n: a 10-character string totals 10 to 40, and null or empty input gives {0, 0, 0}.
     */
    public int[] tallyChars(String s) {
        int a = seed;
        int h = 0x1760974c ^ Integer.reverseBytes(a);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int base = seed;
            int t = a ^ a + base;
            int u = t & 0x1bb ^ (t | h);
            int sel = (u ^ u) & 3;
            if (sel != 1) {
                if (sel == 2) {
                    h *= h;
                }
            } else {
                h ^= ch + u;
            }

            a = u - base * u;
            int w = a ^ h;

            int round = 4;
            // round is 3, 2, 1 and 0 inside and w stays fixed, so each branch choice depends on
            // how a and h move.
            while (round-- > 0) {
                int cur = seed;
                if (w + cur <= a) {
                    a ^= (w + w) * 143;
                } else {
                    h += (cur ^ a) - (a - h);
                }
            }

            // Clearing the sign bit before % 3 keeps the index in 0..2.
            counts[((Integer.rotateLeft(w, 20) - h ^ a) & 0x7fffffff) % 3] += (h & 3) + 1;
        }

        return counts;
    }

    /**
     * Produces min(length, 32) ints with a, h and k carried across elements; the element enters
     * through a ^ v, as a rotate distance and through its lowest one bit.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392206111;
        int k = rb ^ 0x1760971f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = a ^ v;
            // k - k is zero, so h changes by -2t.
            h = h + (k - k - t) - t;
            k -= (k | h) ^ k & 0x1ff;
            int u = a + Integer.rotateLeft(h, k & 0x1f);

            int round = 4;
            while (round-- > 0) {
                int base = seed;
                // Each of the four rounds is decided by a signed comparison of a product that may
                // wrap.
                if (k * base > u) {
                    k += base + h;
                } else {
                    u = (h + k) * 887 + ((h | h) ^ h & 0x266);
                }
            }

            if (k + k <= h) {
                u = (Integer.reverseBytes(Integer.rotateLeft(u, v & 0x1f) ^ u - u) ^ h) + (h + k);
            } else {
                h ^= (u + u) * 135 ^ u + h;
            }

            a = u ^ (Integer.lowestOneBit(v) ^ u) - (Integer.lowestOneBit(h) ^ h);
            out[i] = Integer.rotateLeft(h, 7) - k ^ a;
        }

        return out;
    }

    /**
     * Mixes one int with seed in four rounds and then a fixed finish; x appears in every round and
     * again as a rotate distance.
     */
    public int foldInt(int x) {
        int v = seed ^ x;
        int t = Integer.reverse(v) ^ 0x1760957e;

        int round = 4;
        // round is 4, 3, 2 and 1 in the body, and v's update rotates the constant by the round
        // number.
        do {
            t -= v + x + t * v;
            v -= Integer.rotateRight(392205694, round & 0x1f) - (v >>> 30);
        } while (--round > 0);

        int u = v + seed ^ 392205694 + t;
        int w = 392205694 - u;

        // Evaluated as (rotateLeft(...) - t) ^ u.
        return Integer.rotateLeft(Integer.rotateLeft(w, w & 0x1f) + Integer.rotateRight(u, x & 0x1f), 5) - t ^ u;
    }

    /**
     * Running-sum layout as in chainLongs; out[i] holds the sum of the packed values for elements
     * 0 through i.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392206143;
        int k = rev ^ 0x1760973f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int twice = a + a;
            int t = h - (twice * 847 + (a + k) * 95);
            int base = seed;
            // True when adding seed wraps or seed is negative: a = Integer.MAX_VALUE with seed 1
            // wraps to Integer.MIN_VALUE and takes the first branch.
            if (a + base < a) {
                h = Integer.rotateLeft(t, t & 0x1f) + (t - k);
            } else {
                h = t - (a - (k - base));
            }

            // Only the element's low five bits become the shift later applied to h.
            int shift = v & 0x1f;
            k = (a | v) ^ a & 0x4c ^ seed * h;

            // The else branch runs only when the element equals 2 * a under wrapping arithmetic.
            if (twice != v) {
                int u = h - (Integer.bitCount(a) ^ h);
                h = u + (Integer.reverse(a) ^ u);
            } else {
                k = k ^ k ^ k;
            }

            a = (h >> shift) + v * k;

            acc += (long) (Integer.rotateLeft(h, 6) + k ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, packed like the others, with h and a carried across
     * values; null or empty input returns the packed initial state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x176094a6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // XORs the high half onto the low half and keeps the low 32 bits: 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);

            int t = a + 392205478;
            h += t + t + folded;
            int u = a ^ (h + folded ^ ((h | h) ^ h & 0x13));

            for (int j = 0; j < 2; j++) {
                u -= ((h | folded) ^ h & 0x318) + Integer.rotateLeft(h, folded & 0x1f);
                h -= seed ^ 0x176094a6;
            }

            int[] parts = {h - 392205478, (u + folded) * 109, seed ^ 0x176094a6};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }

            // a is replaced by a value from h alone, so the previous a reaches the next value only
            // through h.
            a = Integer.bitCount(h) ^ 0x176094a6;
        }

        return (long) (Integer.rotateLeft(392205478, 3) ^ a ^ h) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with a mix of x, y and seed. Each magnitude
     * gets 1 to 256 added, so both are at least 1 and the gcd loop always ends.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int rev = Integer.reverse(t);
        int h = 392205326;
        int k = rev ^ 0x1760940e;

        int round = 2;
        do {
            // round is 2 and then 1 inside the body, and the product may wrap before the signed
            // comparison.
            if ((t + round) * 439 >= t) {
                k = h ^ x;
            } else {
                h -= (t | round) ^ t & 0x1ec;
            }
        } while (--round > 0);

        int u = k ^ Integer.bitCount(x);
        int w = t + ((t + x) * 897 - h * h);
        int a = seed;
        int z = u + (a ^ h ^ h >> (a & 0x1f));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of staying negative.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm
        while (q != 0L) {
            // For p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving p = 6.
            long r = p % q;
            p = q;
            q = r;
        }

        // The int mix is sign-extended to long before the XOR, so a negative mix flips the upper
        // 32 bits of p.
        return p ^ (w ^ Integer.rotateLeft(h, 7) ^ z);
    }

    /**
     * Same gcd-based shape as gcdMix with different offsets, computed without any loop before the
     * gcd.
     */
    public long gcdMixAlt(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int k = bits ^ 0x1760967c;

        int u;
        // When the rotated k is at most t, u is 0, and m below then reduces to -seed.
        if (Integer.rotateRight(k, 28) <= t) {
            u = 0;
        } else {
            u = t ^ bits + (t + 1) * 197;
        }

        // w depends only on constants, so it is the same on every call.
        int w = Integer.reverseBytes(392205948) ^ 0x1760967c;
        int a = seed;
        int z = k - (w ^ k * a);
        int m = u - a - ((u | u) ^ u & 0x29f);
        int sum = u + z;

        long p = Math.abs((long) x) + (sum & 0xff) + 1L;
        long q = Math.abs((long) y) + (m & 0xff) + 1L;

        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        // Evaluated as p ^ (sum ^ (rotateLeft(m, 3) - z)), with the int sign-extended to long.
        return p ^ (sum ^ Integer.rotateLeft(m, 3) - z);
    }

    /**
     * Folds up to 32 longs into one packed long; k is set once from seed and never changes, while
     * h and a carry across values.
     */
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 392206147;
        int k = rev ^ 0x17609743;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);

            // a - a is zero, so h is rebuilt for each value as (a + k) * 611.
            h = a - a ^ (a + k) * 611;

            int round = 4;
            do {
                if ((Integer.highestOneBit(a) ^ k) < 4) {
                    a ^= Integer.reverseBytes(h) ^ h;
                } else {
                    int t = a ^ k;
                    h += t - t;
                }
            } while (--round > 0);

            // Runs exactly once.
            int once = 1;
            while (once-- > 0) {
                if (((h | h) ^ h & 0x162) == a) {
                    h ^= a ^ k;
                } else {
                    h -= Integer.rotateLeft(k, h & 0x1f);
                }
            }

            // The folded value enters only as a rotate distance, so only its low five bits matter.
            a = a ^ (Integer.rotateLeft(h, folded & 0x1f) ^ a * a) ^ h * k;
        }

        return (long) (Integer.rotateLeft(h, 6) - k ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces new mixed values rather than a permutation: min(length, 32) ints with h and a
     * carried forward, and the element enters only through case 0 of the switch.
     */
    public int[] shuffleInts(int[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 392205867;
        int k = rb ^ 0x1760962b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = k + ((Integer.bitCount(h) ^ a) - Integer.rotateRight(k, seed & 0x1f));

            switch (a - t & 3) {
                case 0 -> h -= v + t + (t + t) * 743;
                case 1 -> a += seed ^ a;
                default -> a ^= Integer.reverse(h) ^ h;
            }

            // k is derived from a for each element, so the previous k affects only t.
            k = a - 1;
            int u = (a + k) * 437;
            a = u ^ (Integer.bitCount(seed) ^ u) - (k ^ k);

            out[i] = Integer.rotateLeft(h, 10) + k ^ a;
        }

        return out;
    }

}
