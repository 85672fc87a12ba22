/*
 * Turns ints, strings, int, long and byte arrays, jagged matrices and string maps into
 * deterministic scrambled ints, longs, arrays, strings, split pieces, histograms, token tallies
 * and re-keyed maps. Each method seeds local ints (usually h, acc and last) from the public
 * lastSize field, often XORed with an argument. It steps them once per input element with shifts,
 * rotations, wrapping multiplications and state-driven branches, then folds them into the result.
 * lastSize is the only shared state and no method here writes it, so calls can run in any order,
 * but reassigning it changes every later result. Strings are cut to 64 chars, arrays to 32
 * elements, matrices to 16 by 16 cells and sequences to 64 items, while map inputs are walked in
 * full, and null inputs act as empty.
 */
package app.hash84;

import app.hash50.IntHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing kernels over int, string, array and map inputs. */
public final class Mixer {

    /**
     * Seed read by every mixing method, both to start h and as rotation and shift amounts through
     * lastSize & 0x1f; it is public and not final, so outside code can reassign it and shift all
     * later outputs.
     */
    public int lastSize = 255041;
    public final long key;

    /**
     * Sets only key; lastSize keeps its field initializer.
     */
    public Mixer() {
        key = 235348114L;
    }

    /* per-char mix of the reversed input into a 5-bucket histogram */
    public int[] histogram5(String s) {
        int h = lastSize, acc = 235348882, last = Integer.reverse(h) ^ 0xE072392;
        // A null string is treated as empty and yields five zero buckets; only the first 64 chars
        // are read, and the loop takes them from index m - 1 down to 0.
        if (s == null) s = ""; int m = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int k = 0; k < m; k++) {
            char c = s.charAt(m - 1 - k);
            int mix = h + (Integer.bitCount(last) ^ h) - (last + acc) * 957;
            for (int j = 3; j > 0; j--) { if ((Integer.bitCount(mix) ^ last) != 6) { acc = last ^ last; } else { last = acc ^ acc ^ (Integer.lowestOneBit(j) ^ acc); } }
            // The selector is the low two bits of the rotated acc; the arms for 2 and 3 are the
            // ones that fold the current char into last.
            switch (3 & Integer.rotateLeft(acc, mix & 0x1f)) {
                case 0 -> mix -= acc - acc;
                case 1 -> last -= Integer.rotateLeft(acc, lastSize & 0x1f);
                case 2 -> last ^= (Integer.bitCount(last) ^ acc) + (Integer.reverseBytes(c) ^ mix);
                default -> last ^= (c + mix) * 939;
            }
            h = mix + mix * mix;
            // Clearing the sign bit before % 5 keeps the index in 0 to 4. Each char adds (last &
            // 3) + 1, between 1 and 4, so the buckets sum to between m and 4m; for example, last
            // ending in binary 10 adds 3.
            hist[((Integer.rotateLeft(acc, 27) - last ^ h) & 0x7FFFFFFF) % 5] += (last & 3) + 1;
        }
        return hist;
    }

    /* mixes each value, then selection-sorts the results */
    public int[] sortedCopy(int[] in, boolean desc) {
        // Null input gives an empty array, longer input keeps only its first 32 values, and in
        // itself is only read.
        int h = lastSize, acc = 235348163, last = Integer.reverseBytes(h) ^ 0xE0720C3; int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            h ^= (lastSize + last) * 57 + (acc - acc);
            for (int j = 0; j < 4; j++) {
                if ((acc ^ j) >= acc) { last ^= lastSize + acc + (last + last) * 841; } else { h = Integer.rotateRight(h, h & 0x1f); }
            }
            // The input enters by multiplying acc; by precedence this is (acc * v) ^ ((h + h) *
            // 33), so v = 0 leaves acc equal to (h + h) * 33.
            acc = acc * v ^ (h + h) * 33;
            last -= (lastSize + acc) * 123 ^ last + last;
            // Precedence groups this as (rotateLeft(acc, 29) + last) ^ h.
            a[k] = Integer.rotateLeft(acc, 29) + last ^ h;
        }
        /* selection sort */
        for (int i = 0; i < n; i++) {
            // Each pass sorts the mixed values, not the inputs: it finds the smallest, or with
            // desc the largest, value from i onward and swaps it into slot i. The strict
            // comparison keeps the first of equal values as best. Example ascending [5, 2, 9]:
            // pass 0 swaps 2 in, giving [2, 5, 9], and later passes swap in place.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = desc ? (a[j] > a[best]) : (a[j] < a[best]);
                if (swap) best = j;
            }
            int t = a[i]; a[i] = a[best]; a[best] = t;
        }
        return a;
    }

    /* last index whose mixed state equals the target, or -1 */
    public int indexOfMatch(int[] vals, int target) {
        // h starts from lastSize XOR target, so one array can match at different positions for
        // different targets.
        int h = lastSize ^ target, acc = 235348402, last = Integer.bitCount(h) ^ 0xE0721B2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int v = vals[k];
            // Each of the three passes rebuilds h from acc and doubled, with the rotation amount
            // taken from the previous h and last.
            for (int j = 3; j > 0; j--) {
                int doubled = (last + last) * 551;
                h = Integer.rotateLeft(acc, h + last * h & 0x1f) ^ doubled;
            }
            int shift = acc & 0x1f;
            int folded = h ^ (h >>> shift ^ last >>> shift);
            int step = Integer.rotateLeft(folded, folded & 0x1f) + Integer.rotateRight(last, v & 0x1f);
            h = folded + (step - lastSize);
            last += step;
            acc = step ^ (Integer.reverseBytes(step) ^ last);
            // The test runs after element k has updated the state, and the state keeps advancing
            // after a match, so a later equal result replaces best.
            if ((Integer.rotateLeft(acc, 7) ^ h ^ last) == target) { best = k; }
        }
        return best;
    }

    /* maps each char to a printable ascii char */
    public String mixString(String s) {
        int h = lastSize, acc = 235348371, last = Integer.reverseBytes(h) ^ 0xE072193;
        // A null string acts as empty; the result has exactly min(length, 64) chars, one per input
        // char in order.
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            for (int part : new int[]{acc ^ c, (acc + h) * 839}) {
                // Precedence makes this (part | acc) ^ (acc & 0x110); the loop feeds acc ^ c and
                // then (acc + h) * 839 into last one after the other.
                int folded = (part | acc) ^ acc & 0x110;
                last = (last + lastSize) * 719 ^ folded;
            }
            int mix = acc - (Integer.rotateLeft(acc, lastSize & 0x1f) + (last ^ acc));
            acc = mix + (last - h ^ last >>> (mix & 0x1f));
            int size = lastSize;
            // Groups as (h - size) & 3; at the first char h still equals lastSize, so the selector
            // is 0 there.
            switch (h - size & 3) {
                case 0 -> last += h ^ acc;
                case 1 -> last -= acc * h;
                case 2 -> acc ^= acc - size ^ (Integer.bitCount(acc) ^ h);
                case 3 -> h ^= Integer.rotateRight(last, acc & 0x1f) ^ (acc ^ acc);
                default -> acc -= (last + c) * 401 - (acc ^ last);
            }
            last ^= ((c | h) ^ h & 9) + ((last | last) ^ last & 0x12A);
            // Keeping six bits and adding 32 gives codes 32 to 95, from space to underscore; a
            // masked value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 20) ^ h ^ last) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /* scramble an integer, then mix it with a small loop */
    public int mixInt(int x) {
        // A new IntHasher3 is built on every call; its scrambleInt result seeds h and also enters
        // the return value directly.
        int scrambled = new IntHasher3().scrambleInt(x);
        int h = lastSize ^ scrambled;
        int last = 0xE0721F9 ^ Integer.reverseBytes(h);
        int base = h - h;
        int acc = last - ((last + h) * 431 - (Integer.highestOneBit(h) ^ last));
        for (int j = 0; j < 2; j++) {
            acc += h << (acc & 0x1f);
            h += Integer.rotateLeft(base, acc & 0x1f) ^ (base + j) * 845;
        }
        // Precedence reads this as (rotateLeft(base + (scrambled ^ base), 29) + acc) ^ h.
        return Integer.rotateLeft(base + (scrambled ^ base), 29) + acc ^ h;
    }

    /* finalizer over the input xored with the state */
    public int scramble(int x) {
        int h = lastSize ^ x, acc = 235348893, last = Integer.reverseBytes(h) ^ 0xE07239D;
        int delta = h - (h ^ x);
        int mix = last + ((delta >> (lastSize & 0x1f)) - (delta - last));
        for (int i = 0; i < 4; i++) {
            // Shift amounts come from x & 0x1f, so values of x that differ only above bit 4 shift
            // mix by the same amount.
            acc -= mix >> (x & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            delta ^= lastSize ^ mix;
        }
        int top = Integer.highestOneBit(mix) ^ delta;
        int size = lastSize;
        // Groups as ((top - (acc ^ size)) - (delta + acc + size * delta)) ^ (delta ^
        // rotateLeft(acc, 3)); all arithmetic wraps at 32 bits.
        return top - (acc ^ size) - (delta + acc + size * delta) ^ (delta ^ Integer.rotateLeft(acc, 3));
    }

    /* split the reversed input into chunks at state-driven boundaries */
    public List<String> splitChunks(String s) {
        int h = lastSize, acc = 235348530, last = Integer.reverseBytes(h) ^ 0xE072232; if (s == null) s = ""; int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int k = 0; k < m; k++) {
            // Chars are taken from the end of the 64-char prefix backwards, so the pieces hold
            // reversed text and joined together give the reversed prefix; "abc" with no boundary
            // yields ["cba"].
            char c = s.charAt(m - 1 - k);
            int mix = acc + ((acc ^ last) + (acc - acc));
            int step = last + (h - c);
            h -= (h >> (c & 0x1f)) + (h << (mix & 0x1f));
            int sum = step + h;
            // Groups as (sum * 755) & 3, so each of the four numbered arms can run.
            switch (sum * 755 & 3) {
                case 0 -> h += sum * 535 ^ mix * step;
                case 1 -> step = step - h - (h ^ mix);
                case 2 -> mix += (h + mix) * 789;
                case 3 -> h = mix ^ c;
                default -> mix = (Integer.reverse(step) ^ h) - (step << (step & 0x1f));
            }
            last = step - (mix * h + Integer.rotateLeft(h, step & 0x1f));
            acc = mix + Integer.rotateLeft(mix, lastSize & 0x1f);
            cur.append(c);
            // The boundary test follows the append, so no piece is empty; a piece closes when the
            // low two bits of (rotateLeft(acc, 2) - last) ^ h are zero.
            if (((Integer.rotateLeft(acc, 2) - last ^ h) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Flushes a tail that ended without a boundary; empty or null input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /* up to 64 mixed longs, one per step */
    public List<Long> longSequence(int n) {
        int h = lastSize ^ n, acc = 235348596, last = Integer.bitCount(h) ^ 0xE072274;
        // n is clamped to 0..64, so negative n yields an empty list and n = 100 yields 64 entries;
        // n also seeds h, so n = 64 and n = 100 give different sequences.
        List<Long> out = new ArrayList<>(); int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; j++) {
            // idx runs from count - 1 down to 0 and enters mix.
            int idx = count - 1 - j;
            int size = lastSize;
            int mix = h - ((last + idx) * 213 + (acc ^ size));
            switch (last - size & 3) {
                case 0 -> mix -= Integer.highestOneBit(mix) ^ last ^ Integer.rotateLeft(acc, last & 0x1f);
                case 1 -> acc = mix - idx - (last ^ size);
                default -> acc ^= last >> (idx & 0x1f);
            }
            acc += last;
            h = mix - (acc - lastSize);
            // The cast sign-extends the 32-bit value and the shift moves it into the high half;
            // acc & 0xFFFFFFFFL places acc unsigned in the low half. High value -1 with acc 5
            // gives 0xFFFFFFFF00000005.
            out.add((long) (Integer.rotateLeft(acc, 20) + last ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /* deterministic re-key of a string-keyed map */
    public Map<String, String> rekeyMap(Map<String, String> in, String p) {
        int h = lastSize, acc = 0xE0722CA ^ Integer.reverseBytes(h); Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix becomes the empty string; the result
        // keeps the input map's iteration order.
        if (in == null) return out; if (p == null) p = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String kk = String.valueOf(e.getKey());
            int mix = acc + (Integer.rotateRight(h, lastSize & 0x1f) + lastSize * acc);
            // Three rounds of h ^= h + h per entry make the suffix depend on the entry's position.
            for (int i = 0; i < 3; i++) { h ^= h + h; }
            // folded reduces to Integer.reverseBytes(lastSize), so acc depends only on lastSize;
            // acc ^ acc is zero, leaving the suffix as the hex of acc ^ h.
            int folded = mix ^ (Integer.reverseBytes(lastSize) ^ mix);
            acc = folded + (lastSize ^ folded);
            // Integer.toHexString prints the 32-bit value unsigned in lowercase with no leading
            // zeros, so the suffix is 1 to 8 chars.
            String nk = p + kk + Integer.toHexString(Integer.rotateLeft(acc ^ acc, 25) + acc ^ h);
            // When two entries build the same new key, put keeps the later value at the earlier
            // key's position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /* split into strings at state-driven boundaries */
    public String[] splitToArray(String s) {
        int h = lastSize, acc = 235348639, last = Integer.reverseBytes(h) ^ 0xE07229F; if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Chars are read in order, so joining the returned pieces gives the first 64 chars
            // unchanged.
            char c = s.charAt(k);
            int mix = last - (Integer.rotateRight(h, h & 0x1f) + Integer.rotateRight(last, acc & 0x1f));
            int doubled = mix + (mix - acc);
            last = doubled - (doubled + h);
            acc -= last - acc + Integer.rotateRight(h, lastSize & 0x1f);
            for (int j = 0; j < 2; j++) {
                int or = acc | h;
                last = h - last - (acc & 0x2E4 ^ or);
                acc -= or ^ h & 0x38B ^ ((acc | acc) ^ acc & 0x35E);
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2 only; a boundary follows the current char when both are
            // zero.
            if (((Integer.rotateLeft(acc, 4) ^ h ^ last) & 6) == 0) { r.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r.toArray(new String[0]);
    }

    /* last index whose mixed state equals the target, or -1 */
    public int locateIndex(int[] values, int target) {
        int h = lastSize ^ target, last = 0xE072272 ^ Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Precedence gives ((last | last) ^ (last & 0x6D)) - (last << (v & 0x1f)); only v's
            // low five bits set this shift.
            int mix = ((last | last) ^ last & 0x6D) - (last << (v & 0x1f));
            int shifted = h - (h >>> (last & 0x1f) ^ h + last);
            int folded;
            // The wrapped product (v + mix) * 51 is compared to mix; only the taken branch updates
            // last, and the other builds folded from mix alone.
            if ((v + mix) * 51 >= mix) {
                last += Integer.rotateRight(last, shifted & 0x1f) ^ (Integer.reverse(mix) ^ last);
                folded = shifted ^ mix;
            } else {
                folded = Integer.reverse(mix) ^ mix;
            }
            int combined = shifted ^ folded;
            h = combined ^ (mix << (last & 0x1f)) - Integer.rotateLeft(combined, lastSize & 0x1f);
            // Tested after element k updates h, so later matches replace earlier ones.
            if ((Integer.rotateLeft(mix, 7) - last ^ h) == target) { best = k; }
        }
        return best;
    }

    /* mixes two ints into one */
    public int combinePair(int x, int y) {
        // x and y first meet as an XOR, but x alone steers the switch through x * last, so
        // swapping the arguments can change the result.
        int h = y ^ x ^ lastSize;
        int last = Integer.reverseBytes(h) ^ 0xE072379;
        int acc = 0xE072379 ^ Integer.rotateLeft(last, lastSize & 0x1f) + lastSize * h;
        for (int j = 4; j > 0; j--) {
            // Precedence makes the else arm last -= ((last | acc) ^ (last & 0x340)) ^ (h + last).
            if ((lastSize + acc) * 351 < last) { last = (h + acc) * 279; } else { last -= (last | acc) ^ last & 0x340 ^ h + last; }
        }
        switch (x * last & 3) {
            case 0 -> acc = last >> (acc & 0x1f) ^ lastSize + h;
            case 1 -> acc -= (h | h) ^ h & 0x245;
            case 2 -> acc += h << (acc & 0x1f);
            case 3 -> h += h;
            default -> last = h >>> (lastSize & 0x1f);
        }
        return (h + h) * 345 ^ last ^ (h ^ Integer.rotateLeft(acc - (last - h), 22));
    }

    /* counts trimmed tokens tagged with a mixed hex suffix */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = lastSize, acc = 235348904, last = Integer.reverseBytes(h) ^ 0xE0723A8;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            // A null token hashes as 0 and gets a label made of its hex suffix alone.
            int hash = token == null ? 0 : token.hashCode();
            int mix = h + (acc - lastSize);
            int step = last + (last + mix);
            h = mix ^ (acc >> (step & 0x1f) ^ mix - acc);
            int count = 1;
            // The selector mixes acc's top set bit with h; the hash enters only in arms 0 and 1
            // and in the updates after the switch.
            switch ((Integer.highestOneBit(acc) ^ h) & 3) {
                case 0 -> h = (h & 0x7E ^ (h | h)) - (Integer.highestOneBit(hash) ^ acc);
                case 1 -> acc += step * hash ^ (acc + hash) * 369;
                case 2 -> step ^= h * h - (acc + step) * 515;
                default -> acc += lastSize ^ h;
            }
            last = step - (acc * hash + (step << (h & 0x1f)));
            acc -= ((h | h) ^ h & 0x1A5) + (acc - hash);
            String raw = tokens[k];
            // The suffix is a 5-bit value, 0 to 31, printed as one or two hex digits, so token "a"
            // may show as "a0" through "a1f"; equal trimmed tokens share a count only when their
            // suffixes match.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - last ^ h) & 0x1f);
            Integer prev = counts.get(label);
            // A seen label gets its old count plus one, and LinkedHashMap keeps labels in
            // first-seen order.
            if (prev != null) { count = 1 + prev.intValue(); }
            counts.put(label, count);
        }
        return counts;
    }

    /* mixes two ints into one */
    public int mixPair(int x, int y) {
        // h starts from x ^ y, but x also enters step directly, so the arguments are not
        // interchangeable.
        int h = y ^ x ^ lastSize;
        int acc = 235349075;
        int last = Integer.bitCount(h) ^ 0xE072453 ^ (h ^ h);
        Integer.bitCount(x);
        for (int j = 0; j < 2; j++) { last ^= Integer.rotateRight(h, lastSize & 0x1f); }
        int mix = ((0xE072453 | last) ^ 3) - (Integer.reverse(235349075) ^ last);
        int doubled = (mix + mix) * 257;
        int step = doubled - (Integer.rotateLeft(last, lastSize & 0x1f) + (doubled + x) * 639);
        // Groups as (step - 235349075) & 3, so one of the four numbered arms runs.
        switch (step - 235349075 & 3) {
            case 0 -> step += x + last;
            case 1 -> acc = Integer.rotateLeft(last, step & 0x1f) + (x + last) * 881;
            case 2 -> last ^= lastSize * last;
            case 3 -> step += Integer.rotateRight(step, last & 0x1f) ^ Integer.rotateLeft(235349075, step & 0x1f);
            default -> last += lastSize * step;
        }
        return Integer.rotateLeft(acc + ((lastSize + acc) * 293 + (acc << (acc & 0x1f))), 9) - last ^ step;
    }

    /* counts trimmed tokens tagged with a mixed hex suffix */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int h = lastSize, acc = 235348163, last = Integer.reverse(h) ^ 0xE0720C3;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            // Only the low five bits of the token's hashCode enter the state, as a rotation
            // amount; a null token rotates by zero.
            int mix = last + Integer.rotateRight(last, (token == null ? 0 : token.hashCode()) & 0x1f);
            int count = 1;
            switch (h * acc & 3) {
                case 0 -> h = Integer.rotateRight(h, lastSize & 0x1f) ^ h - acc;
                case 1 -> acc = lastSize * mix + (acc - mix);
                case 3 -> h += mix & 0x250 ^ (mix | acc);
            }
            int sum = lastSize + h;
            for (int j = 0; j < 2; j++) { h += (acc | sum) ^ acc & 0x197; }
            last = sum ^ h + sum;
            String raw = tokens[k];
            // Same label scheme as countTokens but from different state, so one token can get
            // different suffixes in the two methods.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ h ^ last) & 0x1f);
            Integer prev = counts.get(label);
            if (prev != null) { count = 1 + prev.intValue(); }
            counts.put(label, count);
        }
        return counts;
    }

    /* per-char mix of the reversed input into an 11-bucket histogram */
    public int[] histogram11(String s) {
        int h = lastSize;
        Integer.bitCount(h);
        if (s == null) s = ""; int m = Math.min(s.length(), 64);
        int[] b = new int[11];
        int acc = 235348523;
        for (int k = 0; k < m; k++) {
            char c = s.charAt(m - 1 - k);
            int size = lastSize;
            // last is rebuilt from acc and h at every char instead of being carried over.
            int last = (acc + acc) * 989 << (h & 0x1f) ^ h;
            int mix = h ^ (acc + size) * 419;
            int shifted = (last << (c & 0x1f)) + last * size;
            // Compares the wrapped product (last + mix) * 701 with last; only the first branch
            // rebuilds last.
            if ((last + mix) * 701 > last) {
                h = (shifted >>> (last & 0x1f)) + (mix + shifted) * 627;
                last = (h | h) ^ h & 0x10A;
            } else {
                h = mix ^ mix - size;
            }
            acc = h + h;
            // Each char adds 1 to 4 to one of 11 buckets, indices 0 to 10.
            b[((Integer.rotateLeft(acc, 5) ^ h ^ last) & 0x7FFFFFFF) % 11] += (last & 3) + 1;
        }
        return b;
    }

    /* mixes a single int seed */
    public int mixSeed(int x) {
        // x enters through last, from the reversed lastSize ^ x, and through the final shift
        // amount x & 0x1f.
        int acc = 235348590, last = Integer.reverse(lastSize ^ x) ^ 0xE07226E, h = lastSize;
        int mix = (last >> 14) - (last + h) * 501 - ((235348590 + h) * 467 + (Integer.reverse(h) ^ 0xE07226E));
        for (int j = 0; j < 3; j++) {
            int size = lastSize;
            // While lastSize is positive, mix + size > mix fails only when the addition overflows
            // past Integer.MAX_VALUE, which takes the else branch.
            if (mix + size > mix) { mix = (last + last) * 929 - (mix + 235348590); } else { mix += (0xE07226E ^ j) - (last - size); }
        }
        Integer.reverse(lastSize);
        for (int j = 0; j < 4; j++) { acc ^= lastSize ^ acc ^ last * last; }
        int seed = mix + (Integer.rotateRight(acc, mix & 0x1f) - (last << (x & 0x1f)));
        return Integer.rotateLeft(acc, 27) - last ^ seed;
    }

    /* mixes each value of the array into a new array */
    public int[] mixArray(int[] in) {
        int h = lastSize, acc = 235348774, last = Integer.reverseBytes(h) ^ 0xE072326; int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            h += acc + acc + (acc + last);
            Integer.reverse(last);
            last = (lastSize | acc) ^ acc & 0xCB;
            // v enters the state only through this selector, via its lowest set bit, so v = 0, 4
            // and 12 all contribute nothing to its low two bits.
            switch ((Integer.lowestOneBit(v) ^ acc) & 3) {
                case 0 -> acc ^= acc;
                case 1 -> last ^= (acc + last) * 897 - (acc - h);
                case 2 -> last = (Integer.bitCount(lastSize) ^ h) + (acc - h);
                case 3 -> last -= (Integer.bitCount(lastSize) ^ acc) + ((h | h) ^ h & 0x38B);
                default -> acc += (v + acc) * 701;
            }
            Integer.rotateLeft(h, acc & 0x1f);
            for (int j = 0; j < 2; j++) { last += h - h; }
            acc ^= Integer.highestOneBit(lastSize) ^ acc;
            out[k] = Integer.rotateLeft(acc, 14) ^ h ^ last;
        }
        return out;
    }

    /* up to 64 mixed longs, one per step */
    public List<Long> hashLongs(int n) {
        int h = lastSize ^ n, acc = 235348503, last = Integer.reverseBytes(h) ^ 0xE072217; List<Long> out = new ArrayList<>();
        // Same clamp as longSequence: negative n gives an empty list and the list holds at most 64
        // entries.
        int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; j++) {
            Integer.bitCount(acc);
            int mix = (h | j) ^ h & 0x242 ^ (h ^ last);
            int part = h - h + (h ^ lastSize);
            switch ((Integer.highestOneBit(j) ^ last) & 3) {
                case 0 -> mix += last >>> (lastSize & 0x1f);
                case 1 -> last ^= Integer.rotateLeft(last, mix & 0x1f);
                default -> part >>>= mix & 0x1f;
            }
            int low = Integer.lowestOneBit(last) ^ part;
            // j & 0x1f wraps at 32, so steps 0 and 32 shift by the same amount.
            int shift = j & 0x1f;
            h = low - (part >> shift) ^ part;
            acc = mix + ((last | mix) ^ last & 0x2CB);
            for (int i = 0; i < 4; i++) {
                int size = lastSize;
                // Compares acc - lastSize with the inner counter i, so the branch can change from
                // pass to pass.
                if (acc - size >= i) { h -= last >> shift; } else { last += Integer.rotateLeft(acc, size & 0x1f) ^ (Integer.reverseBytes(lastSize) ^ h); }
            }
            // High half is (rotateLeft(acc, 9) + last) ^ h, low half is acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 9) + last ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /* pair hashing finished by a gcd */
    public long pairHash(int a, int b) {
        int m = a ^ b ^ lastSize, acc = 235348790, h = Integer.reverse(m) ^ 0xE072336;
        int mix = m - (h * m + (h ^ h));
        // Groups as (mix >>> 22) & 3, so bits 22 and 23 of mix choose the arm; arm 3 leaves acc
        // and mix unchanged.
        switch (mix >>> 22 & 3) {
            case 0 -> acc = 235348790 - (Integer.rotateLeft(235348790, h & 0x1f) ^ (0xE072336 ^ mix));
            case 1 -> mix -= h * mix ^ 0x1C0E466C;
            case 2 -> acc = 235348790 + (Integer.rotateRight(h, mix & 0x1f) ^ 235348790 - lastSize);
            case 3 -> { }
            default -> mix ^= (h + h) * 753;
        }
        int tail = Integer.rotateRight(acc, a & 0x1f) - acc * acc;
        int scaled = acc * lastSize;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a low byte plus 1 makes both values at least 1, so the loop below never divides
        // by zero.
        long hi = Math.abs((long) a) + (mix & 0xFF) + 1, lo = Math.abs((long) b) + (scaled & 0xFF) + 1;
        // Euclid's loop leaves the gcd in hi. Example hi 5, lo 8: 5 % 8 = 5 gives (8, 5), then (5,
        // 3), (3, 2), (2, 1), (1, 0), so hi ends as 1.
        while (lo != 0) { long t = hi % lo; hi = lo; lo = t; }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips the gcd's upper 32 bits.
        return hi ^ (mix ^ Integer.rotateLeft(scaled, 27) - tail);
    }

    /* last index whose mixed state equals the target, or -1 */
    public int indexOfHash(int[] arr, int t) {
        int h = lastSize ^ t, last = 0xE0723D1 ^ Integer.reverseBytes(h); int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            Integer.reverse(h);
            // v enters only here, multiplied by h and added into last before the match test.
            last += v * h ^ (Integer.highestOneBit(h) ^ h);
            int r = h >> (h & 0x1f);
            Integer.highestOneBit(last);
            Integer.bitCount(h);
            for (int j = 0; j < 3; j++) { r ^= (h + last) * 823; }
            // Later matches overwrite best, so the result is the last matching index among the
            // first 32 elements.
            if ((Integer.rotateLeft(r, 17) - last ^ h) == t) best = k;
        }
        return best;
    }

    /* seeded hash over the reversed string */
    public int hashStringSeeded(String s, int seedIn) {
        // The seed is XORed with lastSize to start h, and last starts from h reversed, so each
        // seed changes both values.
        int h = seedIn ^ lastSize, acc = 235348407, last = Integer.reverse(h) ^ 0xE0721B7;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            // Chars go from the end of the 64-char prefix to its start.
            char c = s.charAt(n - 1 - k);
            int mix = h + acc ^ (last + acc) * 957 ^ acc;
            h = mix - last - (mix << (mix & 0x1f));
            int shift = c & 0x1f;
            Integer.rotateLeft(last, shift);
            for (int j = 0; j < 4; j++) { last ^= Integer.reverse(lastSize) ^ last ^ ((h | last) ^ h & 0x3E2); }
            int folded = mix - (Integer.reverse(lastSize) ^ last);
            acc = folded - (c + folded ^ folded * h);
            // last >> shift < last holds exactly when last is positive and shift is nonzero; a
            // space (code 32) gives shift 0 and always takes the else branch.
            if (last >> shift < last) { h += (last ^ last) + ((h | h) ^ h & 0x23C); last -= last * h ^ acc - acc; }
            else { acc ^= h * last; }
        }
        return Integer.rotateLeft(acc, 13) + last ^ h;
    }

    /* mixes a single int */
    public int mixScalar(int v) {
        int h = v ^ lastSize, last = Integer.reverseBytes(h) ^ 0xE07241C;
        // Precedence gives last ^ (((last + 235349020) * 785) - (h >> (h & 0x1f))).
        int mix = last ^ (last + 235349020) * 785 - (h >> (h & 0x1f));
        for (int i = 0; i < 2; i++) {
            if ((235349020 + i) * 643 != 235349020) { h -= ((mix | 0xE07241C) ^ mix & 0x1F5) + (lastSize ^ h); }
            else { mix -= mix * i; }
        }
        int folded = h ^ (235349020 + h) * 615 - (235349020 - lastSize);
        return folded ^ Integer.rotateLeft(235349020 + Integer.rotateLeft(folded, folded & 0x1f), 3) ^ mix - (mix >>> (mix & 0x1f));
    }

    /* split into words at state-driven boundaries */
    public String[] splitWords(String s) {
        int h = lastSize, acc = 235348235, last = Integer.bitCount(h) ^ 0xE07210B; if (s == null) s = ""; int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int k = 0; k < m; k++) {
            char c = s.charAt(k);
            int mix = acc ^ h + last;
            for (int j = 2; j > 0; j--) {
                h = h * h + (last ^ h);
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            int shift = c & 0x1f;
            last = last + (h >>> shift ^ (mix ^ c)) + ((Integer.highestOneBit(h) ^ mix) + ((h | c) ^ h & 0x2BC));
            // Groups as ((h + mix) * 115) & 3; values 2 and 3 run the block that updates last.
            switch ((h + mix) * 115 & 3) {
                case 0 -> mix ^= (Integer.reverse(c) ^ h) - ((mix | mix) ^ mix & 0x2CE);
                case 1 -> h ^= (mix >>> shift) - (Integer.highestOneBit(mix) ^ last);
                default -> {
                    int size = lastSize;
                    last -= (h + size) * 781 - (mix >>> (size & 0x1f));
                }
            }
            acc = mix ^ last;
            cur.append(c);
            // Mask 2 tests only bit 1: a piece closes after the current char when that bit is
            // zero.
            if (((Integer.rotateLeft(acc, 22) - last ^ h) & 2) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /* last index whose mixed state equals the target, or -1 */
    public int findMatch(int[] arr, int target) {
        int h = lastSize ^ target, acc = 235349010, last = Integer.reverseBytes(h) ^ 0xE072412; int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            acc ^= (acc + acc) * 317;
            int mix = h - (Integer.rotateLeft(h, h & 0x1f) ^ (Integer.lowestOneBit(acc) ^ last));
            // v is used only in this test; the else branch runs only when v equals last - acc in
            // wrapped 32-bit arithmetic.
            if (last - v != acc) {
                h = (acc | acc) ^ acc & 0x385;
                acc -= Integer.rotateRight(acc, lastSize & 0x1f) - (Integer.highestOneBit(lastSize) ^ acc);
            } else {
                h = mix + (mix * mix ^ (last ^ acc));
            }
            last -= (acc >>> (acc & 0x1f)) - (lastSize + acc) * 847;
            // Checked after the state update, so a later match replaces best.
            if ((Integer.rotateLeft(acc, 24) ^ h ^ last) == target) { best = k; }
        }
        return best;
    }

    /* pair hashing finished by a gcd */
    public long seededPairHash(int a, int b) {
        int m = a ^ b ^ lastSize, acc = 235348593, h = Integer.reverse(m) ^ 0xE072271;
        int mix = m + (0x703 ^ (h ^ m));
        int last = mix - (lastSize + mix) * 263;
        int shift = a & 0x1f;
        int t = Integer.lowestOneBit(h) ^ h ^ (h - last + (last >> shift) ^ Integer.highestOneBit(235348593));
        int base;
        // Compares t shifted right by 17, sign-extended, with a; when taken, acc becomes the
        // constant rotated right by a's low five bits.
        if (t >> 17 < a) {
            base = t + (t - lastSize - (Integer.highestOneBit(a) ^ 0xE072271));
            acc = Integer.rotateRight(235348593, shift) - (base - base);
        } else {
            base = (235348593 + a) * 551 - (t + 235348593);
        }
        int lo = base ^ Integer.rotateRight(acc, shift);
        // As in pairHash, the long casts and the + 1 make u and v at least 1 before the gcd loop.
        long u = Math.abs((long) a) + (lo & 0xFF) + 1, v = Math.abs((long) b) + (acc & 0xFF) + 1;
        while (v != 0) { long tt = u % v; u = v; v = tt; }
        // The int term is sign-extended before the XOR with the long gcd.
        return u ^ (lo ^ Integer.rotateLeft(acc, 18) - h);
    }

    /* mixes each position of the array into a new array */
    public int[] shiftArray(int[] in) {
        // Only h and acc carry state from one position to the next.
        int h = lastSize, acc = Integer.reverse(h) ^ 0xE07211F; int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            int mix = acc + (0 - (h + 235348255));
            int rev = mix + (Integer.reverse(mix) ^ 0xE07211F);
            int step = rev + (rev - h + (Integer.bitCount(lastSize) ^ 0xE07211F));
            // rotateRight by 31 equals rotateLeft by 1, and step >>> 31 adds step's sign bit, 0 or
            // 1, to it.
            acc = (step >>> 31) + Integer.rotateRight(step, 31);
            int sum = h + (235348255 + acc + acc * acc);
            h = sum - (lastSize + sum);
            out[k] = Integer.rotateLeft(235348255, 22) + acc ^ h;
        }
        return out;
    }

    /* salted byte scramble of up to 32 bytes */
    public byte[] scrambleBytes(byte[] in, int salt) {
        // Salt and lastSize together seed h; output length is min(length, 32) and null gives an
        // empty array.
        int h = salt ^ lastSize, acc = 235348844, last = Integer.bitCount(h) ^ 0xE07236C; int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            // in[k] is a signed byte, so bytes 0x80 to 0xFF reach Integer.reverse as negative
            // ints.
            acc += (h >>> (acc & 0x1f)) - (Integer.reverse(in[k]) ^ last);
            int mix = last ^ ((acc | acc) ^ acc & 0x33);
            last = mix + (acc * h ^ mix - mix);
            if (((h | acc) ^ h & 0x13E) < last) { last ^= lastSize * h; } else { h -= ((lastSize | last) ^ last & 0x394) - (last + 1) * 861; }
            // The cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(acc, 3) ^ h ^ last);
        }
        return out;
    }

    /* hashes up to 16x16 cells of a jagged matrix */
    public long hashMatrix(int[][] mat) {
        // Reads at most 16 rows; a null or empty matrix returns the initial state packed into a
        // long.
        int h = lastSize, acc = 235348921, last = Integer.reverseBytes(h) ^ 0xE0723B9; int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            // Null rows are skipped without touching the state, rows may differ in length, and
            // each contributes at most its first 16 cells.
            int[] row = mat[i]; if (row == null) continue; int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                // Each cell is folded into acc and h twice before the per-cell update.
                for (int q = 0; q < 2; q++) {
                    acc = acc + v ^ ((lastSize | last) ^ last & 0x2CD);
                    h += Integer.rotateLeft(h, acc & 0x1f) ^ (Integer.reverse(last) ^ h);
                }
                h += h - acc ^ acc << (h & 0x1f);
                int cell = acc + Integer.rotateLeft(h, last & 0x1f);
                acc = cell - ((h + cell) * 997 ^ (cell ^ cell));
            }
        }
        // High half (rotateLeft(acc, 18) + last) ^ h, low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 18) + last ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /* up to 64 mixed longs, one per step */
    public List<Long> hashSequence(int n) {
        // n seeds h and is clamped to 0..64 for the count.
        int h = lastSize ^ n, acc = 235348134, last = Integer.reverse(h) ^ 0xE0720A6; List<Long> out = new ArrayList<>(); int count = Math.min(64, Math.max(0, n));
        for (int j = 0; j < count; j++) {
            for (int q = 0; q < 2; q++) { h ^= (last ^ acc) - (Integer.bitCount(lastSize) ^ h); }
            last = h ^ acc;
            int r = acc + (Integer.highestOneBit(last) ^ h);
            // The shift for this step comes from last's low five bits.
            int shift = last & 0x1f;
            h += Integer.rotateLeft(last, shift) - (h + h) * 243;
            acc = r ^ (h >>> shift ^ h - r);
            // High half (rotateLeft(acc, 10) - last) ^ h, low half acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 10) - last ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /* mixes each position, then insertion-sorts the results */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = lastSize, last = 0xE072105 ^ Integer.reverseBytes(h); int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int mix = Integer.reverse(lastSize) ^ h ^ lastSize * last;
            for (int j = 3; j > 0; j--) {
                mix ^= last >>> (last & 0x1f);
                last ^= last - last;
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            last = (mix >> (h & 0x1f)) + (h >>> (lastSize & 0x1f));
            out[k] = Integer.rotateLeft(mix, 16) ^ h ^ last;
        }
        /* insertion sort */
        for (int i = 1; i < n; i++) {
            // Insertion sort shifts larger values right, or smaller ones when descending, until
            // key's slot is found; equal values never pass each other. Example ascending [3, 1,
            // 2]: i = 1 gives [1, 3, 2], i = 2 gives [1, 2, 3].
            int key = out[i]; int j = i - 1;
            while (j >= 0) { boolean more = descending ? (out[j] < key) : (out[j] > key); if (!more) break; out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /* groups mixed values into 12 buckets */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = lastSize, acc = 235348442, last = Integer.bitCount(h) ^ 0xE0721DA; int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys ascending, and only buckets that received a value appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            // Reads from index n - 1 down to 0 of the first 32 values, so within a bucket values
            // appear in reverse input order.
            int v = arr[n - 1 - k];
            int mix = last ^ ((h | last) ^ h & 0x23E);
            if ((Integer.reverseBytes(h) ^ h) <= 0) { mix += lastSize + acc ^ mix * h; } else { h = h ^ mix ^ mix - lastSize; }
            h *= mix;
            last = mix - ((Integer.highestOneBit(acc) ^ acc) - (Integer.highestOneBit(acc) ^ h));
            acc ^= (acc + acc) * 237;
            // Clearing the sign bit before % 12 keeps keys in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 2) - last ^ h) & 0x7FFFFFFF) % 12;
            // Stores v ^ last rather than v; computeIfAbsent creates each bucket's list on first
            // use.
            m.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(v ^ last);
        }
        return m;
    }

    /* split at state-driven boundaries */
    public String[] splitOnMask(String s) {
        int h = lastSize, acc = 235348513, last = Integer.reverse(h) ^ 0xE072221; if (s == null) s = ""; int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int k = 0; k < m; k++) {
            char c = s.charAt(k);
            Integer.rotateRight(last, h & 0x1f);
            for (int j = 0; j < 2; j++) { h ^= (last >> (lastSize & 0x1f)) + ((last | acc) ^ last & 0x105); }
            acc = acc - ((h ^ acc) - h * h) ^ last;
            last = h - acc;
            cur.append(c);
            // Mask 5 tests bits 0 and 2; the piece closes after this char when both are zero.
            if (((Integer.rotateLeft(acc, 29) ^ h ^ last) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /* last index whose mixed state equals the target, or -1 */
    public int findPosition(int[] arr, int target) {
        int h = lastSize ^ target, acc = 235348719, last = Integer.reverseBytes(h) ^ 0xE0722EF; int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int mix = last + ((Integer.lowestOneBit(lastSize) ^ last) + (acc ^ last));
            // A signed comparison, so any negative rotated h also takes the first branch.
            if (Integer.rotateLeft(h, v & 0x1f) < 3) {
                int diff = acc - (h - v);
                acc = diff ^ (Integer.bitCount(diff) ^ diff);
            } else {
                h ^= acc >>> (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x3E1);
            }
            int prod = h * mix;
            last = acc * v + (prod + acc) ^ prod;
            // h is rebuilt from v and last, so the next element starts from this element's
            // results.
            h = (v + last) * 329;
            if ((Integer.rotateLeft(acc, 4) + last ^ h) == target) { best = k; }
        }
        return best;
    }

    /* hashes up to 32 longs, last to first */
    public long hashLongArray(long[] in) {
        int h = lastSize, acc = 235348621, last = Integer.reverse(h) ^ 0xE07228D; int n = in == null ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < n; k++) {
            // Reads the first 32 values from last to first; low XORs the two 32-bit halves, so
            // 0x0000000100000002 gives 3.
            long v = in[n - 1 - k]; int low = (int) (v ^ v >>> 32);
            int mix = acc ^ (last - h ^ (h + last) * 943);
            int step = last - (Integer.rotateLeft(mix, last & 0x1f) + (mix + last));
            acc = mix + (h + h) * 843;
            last = step + (((acc | step) ^ acc & 0x204) + (Integer.highestOneBit(step) ^ h));
            if (last << (acc & 0x1f) > h) {
                int t = last + (Integer.rotateRight(acc, lastSize & 0x1f) - Integer.rotateRight(h, last & 0x1f));
                last = t - (t * h ^ acc >>> (t & 0x1f));
            } else {
                // low enters the state only on this branch.
                h += (low | h) ^ h & 0x2BA;
            }
            // Unsigned shift by h's own low five bits.
            h >>>= h & 0x1f;
            for (int j = 0; j < 2; j++) { h = h * last ^ ((lastSize | acc) ^ acc & 0x32C); }
        }
        // High half (rotateLeft(acc, 11) - last) ^ h, low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 11) - last ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /* running total of mixed longs */
    public long[] accumulateLongs(int[] in) {
        int h = lastSize, acc = 235348451, last = Integer.bitCount(h) ^ 0xE0721E3; int n = in == null ? 0 : Math.min(in.length, 32);
        // total is a long starting at 0; it wraps in two's complement on overflow.
        long[] out = new long[n]; long total = 0L;
        for (int k = 0; k < n; k++) {
            int v = in[k];
            last = acc << (last & 0x1f);
            acc -= lastSize + h - (h + v);
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) { h = (acc >> (h & 0x1f)) - (acc + acc) * 775; }
            h -= h;
            for (int j = 0; j < 2; j++) {
                last -= (h + v) * 811 - (Integer.lowestOneBit(v) ^ acc);
                h -= h ^ j;
            }
            // Each packed value is subtracted from total, and out[k] holds the total after k + 1
            // elements; packed values 5 and 7 give -5, then -12.
            total -= (long) (Integer.rotateLeft(acc, 22) - last ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[k] = total;
        }
        return out;
    }

    /* mixes a single int */
    public int mixTail(int x) {
        // x enters through h and through shift, which uses only its low five bits.
        int h = lastSize ^ x, last = Integer.bitCount(h) ^ 0xE0722D1, shift = x & 0x1f;
        int mix = h ^ (last - last ^ Integer.rotateLeft(235348689, shift)) ^ 235348689 - last + (last >>> (last & 0x1f));
        for (int j = 0; j < 3; j++) { last = last + (last - x ^ Integer.rotateRight(mix, shift)) - ((0xE0722D1 | mix) ^ 0x10); }
        int folded = (Integer.reverseBytes(mix) ^ 0xE0722D1) + (mix ^ last) ^ last;
        int size = lastSize;
        return folded ^ (Integer.lowestOneBit(size) ^ folded ^ 235348689 * size ^ Integer.rotateLeft(235348689, 12));
    }

    /* salted byte mix of up to 32 bytes */
    public byte[] mixBytes(byte[] in, int salt) {
        // Salt and lastSize together seed h; output length is min(length, 32) and null gives an
        // empty array.
        int h = salt ^ lastSize, acc = 235349009, last = Integer.reverse(h) ^ 0xE072411; int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = in[k];
            last += ((lastSize | acc) ^ acc & 0xDF) - Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 2; j++) { last ^= acc + h; }
            int size = lastSize;
            int mix = acc ^ (acc + size) * 951;
            // Negative bytes are sign-extended, but & 0x1f still gives a shift of 0 to 31.
            int shift = b & 0x1f;
            int folded = mix ^ (mix >> shift ^ mix * last);
            // While lastSize is positive this holds unless folded + lastSize overflows past
            // Integer.MAX_VALUE.
            if (folded + size >= folded) {
                h -= last >>> shift;
                folded -= Integer.rotateRight(folded, size & 0x1f);
            } else {
                // The else branch puts the byte into h directly; otherwise it enters only through
                // shift.
                h = folded ^ b;
            }
            acc = folded ^ folded - folded;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 11) + last) ^ h.
            out[k] = (byte) (Integer.rotateLeft(acc, 11) + last ^ h);
        }
        return out;
    }

    /* prefixes each key and appends a mixed hex tag, preserving insertion order */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int h = lastSize, acc = 0xE072449 ^ Integer.reverse(h); Map<String, String> m = new LinkedHashMap<>();
        // Null map returns an empty map and a null prefix becomes empty; output keeps the input's
        // iteration order.
        if (in == null) return m; if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes "null" and is hashed as that text.
            String kk = String.valueOf(e.getKey()); int kh = kk.hashCode();
            int mix = Integer.lowestOneBit(kh) ^ h ^ h + h;
            acc = acc & 0x2AD ^ (lastSize | acc);
            h -= (kh + mix) * 819;
            for (int j = 2; j > 0; j--) {
                acc ^= Integer.rotateRight(mix, lastSize & 0x1f);
                h = h + mix ^ mix - mix;
            }
            int shifted = acc >> (acc & 0x1f);
            for (int j = 0; j < 2; j++) { acc += acc - h; }
            // The suffix is the unsigned lowercase hex of a 32-bit value, 1 to 8 chars.
            String nk = pre + kk + Integer.toHexString(Integer.rotateLeft(shifted, 19) + acc ^ h);
            // Two entries that build the same key leave the later value at the earlier position.
            m.put(nk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /* one printable ascii char per input char, independent of the char values */
    public String encodeString(String s) {
        int h = lastSize, acc = 235348926, last = Integer.bitCount(h) ^ 0xE0723BE; if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            s.charAt(k);
            int mix = h - ((last | last) ^ last & 0x27A);
            int sum = last + acc;
            int size = lastSize;
            int step = mix + (((mix | size) ^ mix & 0x30) + sum);
            // A signed comparison of last + acc, wrapped, against acc.
            if (sum > acc) {
                int t = acc + (step - size);
                acc = t ^ ((last | t) ^ last & 0x388);
            } else {
                acc += (acc >> (acc & 0x1f)) + (last ^ step);
            }
            h = step ^ (Integer.rotateRight(acc, acc & 0x1f) ^ ((step | last) ^ step & 0x16F));
            // Six bits plus 32 give codes 32 to 95; equal-length inputs give identical output.
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ h ^ last) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /* per-char mix into a 6-bucket histogram */
    public int[] histogram6(String s) {
        int h = lastSize, acc = 235348624, last = Integer.bitCount(h) ^ 0xE072290; if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] b = new int[6];
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int mix = (acc + h) * 885 ^ last << (h & 0x1f);
            int zero = last - last;
            h ^= (last | last) ^ last & 0x2B8 ^ zero;
            int size = lastSize;
            int left;
            int right;
            // Compares the wrapped product h * lastSize with last; the first branch brings in the
            // char through right, the second through the shift c & 0x1f.
            if (h * size == last) {
                left = mix + ((size | last) ^ last & 0x107) - h;
                right = (c + last) * 377;
            } else {
                left = mix >> (c & 0x1f);
                right = Integer.rotateLeft(h, last & 0x1f);
            }
            acc = left ^ right;
            last ^= zero + (h + h) * 995;
            // Each char adds 1 to 4 to one bucket, 0 to 5.
            b[((Integer.rotateLeft(acc, 29) + last ^ h) & 0x7FFFFFFF) % 6] += (last & 3) + 1;
        }
        return b;
    }

    /* mixes each value of the array into a new array */
    public int[] transformInts(int[] in) {
        int h = lastSize, acc = Integer.reverseBytes(h) ^ 0xE072355; int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            int rev = Integer.reverse(h) ^ h;
            // v enters only through these five bits, as shift and rotation amounts, so v = 1 and v
            // = 33 give the same output from the same state.
            int shift = v & 0x1f;
            int mix = h - (rev ^ h >>> shift);
            // (acc ^ 0xFFFFFF90) & 0x1f sets how far the constant is shifted left.
            acc = (235348821 << ((acc ^ 0xFFFFFF90) & 0x1f)) + Integer.rotateLeft(mix, 21);
            h = mix + ((lastSize + mix) * 861 + (mix + acc));
            Integer.rotateLeft(h, acc & 0x1f);
            for (int j = 0; j < 4; j++) { h -= 0xE072355 ^ acc; }
            int j = 2;
            // The do-while body runs twice, with j going 2, then 1.
            do {
                h ^= Integer.rotateLeft(235348821, shift);
                acc += Integer.highestOneBit(lastSize) ^ acc;
            } while (--j > 0);
            out[k] = Integer.rotateLeft(235348821, 24) - acc ^ h;
        }
        return out;
    }

    /* mixes each value, then selection-sorts the results */
    public int[] sortTransformed(int[] in, boolean descending) {
        int h = lastSize, acc = Integer.bitCount(h) ^ 0xE0723FC; int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            int mix = h + (h ^ v);
            int rotated = Integer.rotateRight(mix, v & 0x1f);
            int shift = mix & 0x1f;
            int folded = acc + (rotated ^ Integer.rotateLeft(acc, shift)) - Integer.rotateRight(mix, shift);
            int size = lastSize;
            switch ((mix + size) * 503 & 3) {
                case 1 -> mix ^= folded - folded;
                case 2 -> mix = folded + 235348988 - (mix + folded) * 773;
                case 3 -> Integer.bitCount(size);
            }
            acc = (Integer.reverse(lastSize) ^ 0xE0723FC) + (Integer.lowestOneBit(235348988) ^ mix);
            // mix >>> 28 is 0 to 15, so h takes one of 16 values.
            h = (mix >>> 28) + 2070987240;
            out[k] = Integer.rotateLeft(235348988, 31) + acc ^ h;
        }
        /* selection sort */
        for (int i = 0; i < n; i++) {
            // Same scheme as sortedCopy: find the minimum, or maximum when descending, from i
            // onward and swap it into i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cmp = descending ? out[j] > out[best] : out[j] < out[best];
                if (cmp) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /* seeded string hash */
    public int hashSeeded(String s, int seedIn) {
        // The seed is XORed with lastSize to start h; chars are read from first to last.
        int h = seedIn ^ lastSize, acc = 235348411, last = Integer.reverseBytes(h) ^ 0xE0721BB; if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // The char's low five bits set the shift and rotation, and its full value enters mix
            // through c + acc.
            int shift = c & 0x1f;
            int mix = last ^ (c + acc ^ Integer.rotateRight(last, shift));
            last = mix - (h >>> shift ^ mix + acc);
            for (int j = 2; j > 0; j--) {
                h -= last - lastSize;
                acc -= (last + last) * 935;
            }
            // h becomes h * h + 3h, wrapping at 32 bits; h = 2 gives 10.
            h += h * h + (h + h);
        }
        // Groups as (rotateLeft(acc, 25) + last) ^ h.
        return Integer.rotateLeft(acc, 25) + last ^ h;
    }
}
