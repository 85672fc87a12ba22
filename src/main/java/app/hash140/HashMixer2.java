/*
 * Derives scrambled values from ints, longs, bytes, strings, arrays, int matrices and string maps.
 * The outputs are packed 32/64-bit hashes, printable scrambled strings, weighted character
 * histograms, sorted mixed arrays, counted or re-keyed maps, chunk lists and hash sequences. Every
 * method reads the public field state but none assigns it, so a caller changes all later results
 * only by reassigning state. Apart from the IntMixer2 call in mixInt, each method keeps its
 * working values in locals seeded from state on every call, so calls do not affect one another and
 * may come in any order. Null arrays, strings and maps are treated as empty, and most inputs are
 * capped: 16x16 matrix cells, 32 array elements, 64 characters, 64 sequence entries.
 */
package app.hash140;

import app.hash35.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@code state}.
 */
public final class HashMixer2 {
    /**
     * Key read by every method and written by none. It is public and mutable, so reassigning it
     * between calls changes every later result, and two instances with equal state give equal
     * results.
     */
    public int state = 523935;
    public final long salt;

    /**
     * Sets salt only; state keeps its field initializer, so two freshly built instances produce
     * identical outputs for identical arguments.
     */
    public HashMixer2() {
        this.salt = 150477970L;
    }

    /**
     * Combines the IntMixer2 result for x with state, then refines it in three stages. A switch on
     * the low bits of t picks one of three formulas for r. Three rounds build acc and u from
     * state, and the last of them, acc, yields v. The result folds r, u and v together.
     */
    public int mixInt(int x) {
        IntMixer2 mixer = new IntMixer2();
        int z = mixer.mixInt(x) ^ state;
        int rev = Integer.reverseBytes(z);
        int acc = 150478722;
        int t = rev ^ 0x8f81f82;

        int r;
        // & binds tighter than ^, so the selector is (t | constant) XOR (t & 0x1ef), reduced to
        // its low two bits; values 2 and 3 both reach the default arm.
        switch (((t | 0x8f81f82) ^ t & 0x1ef) & 3) {
            case 0 -> r = t - z;
            case 1 -> r = Integer.highestOneBit(t) ^ 0x8f81f82;
            default -> r = z + (rev - (150478722 + z) * 457);
        }

        int u = t + (Integer.reverse(150478722) ^ t);

        // Since j only runs 0, 1, 2, the masked shift distance in the loop is simply j. Each round
        // rebuilds acc from state and the current u alone, and then u from that acc.
        for (int j = 0; j < 3; j++) {
            acc = (state | u) ^ u & 0x395;
            u = (acc + acc) * 547 + (acc >>> (j & 0x1f));
        }

        int v = acc - (acc ^ state);

        // Subtraction binds tighter than XOR, so this is (r - (...)) XOR (rotateLeft(v, 24) - u).
        return r - ((state ^ v) + ((r | u) ^ r & 0x29c)) ^ Integer.rotateLeft(v, 24) - u;
    }

    /**
     * Folds at most the first 16 rows and 16 columns of m, row by row, into a 64-bit value. Null
     * rows are skipped and each row is capped separately, so jagged matrices are accepted. A null
     * or empty matrix returns a value built from the starting s, acc and b alone.
     */
    public long hashIntMatrix(int[][] m) {
        int s = state;
        int acc = 150478814;
        int b = Integer.reverseBytes(s) ^ 0x8f81fde;
        int n = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int c = 0; c < c2; c++) {
                int v = m[r][c];
                for (int k = 0; k < 4; k++) {
                    // Parsed as b += ((acc << (s & 31)) ^ rotateLeft(s, b & 31)); the four rounds
                    // run before the cell value is looked at.
                    b += acc << (s & 0x1f) ^ Integer.rotateLeft(s, b & 0x1f);
                    s += b ^ b;
                }
                s -= (Integer.reverseBytes(state) ^ b) - (s + b) * 319;
                // The cell enters only through its low five bits, used as shift distances. Cells 3
                // and 35 therefore have the same effect.
                int smix = v & 0x1f;
                // Parsed as b ^ ((s >> smix) - (s ^ acc)).
                int left = b ^ (s >> smix) - (s ^ acc);
                // Arithmetic shift, so a negative acc keeps its sign bit while the rest shifts
                // down.
                acc >>= smix;
                // Parsed as left ^ (left >>> smix); when smix is 0 this makes b zero, e.g. for a
                // cell value of 32.
                b = left ^ left >>> smix;
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so the high word is the rotated mix
        // and the low word is acc. The 0xffffffffL mask stops a negative acc from sign-extending
        // and flipping all 32 high bits.
        return (long) (Integer.rotateLeft(acc, 22) ^ s ^ b) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts at most the first 32 strings under keys made of the trimmed text plus a hex tag of 0
     * to 1f. A LinkedHashMap keeps keys in the order they first appear, and a null entry counts
     * under the empty text plus its tag.
     */
    public java.util.Map<String, Integer> countHashedStrings(String[] strings) {
        int s = state;
        int b = 0x8f81fb2 ^ Integer.reverse(s);
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }
            // t, b and s are derived from state and the position alone, so the tag sequence is the
            // same for every array of equal length.
            int t = s * s;

            for (int k = 0; k < 4; k++) {
                // Parsed as t -= ((t >>> (b & 31)) ^ rotateRight(t, state & 31)); b is overwritten
                // each round, so only the last round's t sets it.
                t -= t >>> (b & 0x1f) ^ Integer.rotateRight(t, state & 0x1f);
                b = t + t;
            }

            // Parsed as s ^ ((s >> (b & 31)) + (s ^ t)), then plus the rotated t.
            s = (s ^ (s >> (b & 0x1f)) + (s ^ t)) + Integer.rotateLeft(t, state & 0x1f);
            String base = (strings[i] == null ? "" : strings[i].trim());
            // Because the tag is one or two hex digits, two inputs can share a key. The text "a"
            // with tag "1f" and the text "a1" with tag "f" both become "a1f". The same string at
            // two positions can also receive different tags.
            String tag = Integer.toHexString((Integer.rotateLeft(t, 9) + b ^ s) & 0x1f);

            String key = base + tag;
            Integer old = map.get(key);
            // A missing key starts at 1; a repeated key adds one to its count without moving it in
            // iteration order.
            int next = (old == null) ? 1 : (old + 1);
            map.put(key, next);
        }
        return map;
    }

    /**
     * Walks each capped row from its last kept column back to its first and folds the cells into a
     * 64-bit value the same way as hashIntMatrix packs its result.
     */
    public long hashIntMatrixReversed(int[][] m) {
        int s = state;
        int acc = 150478822;
        int b = Integer.reverse(s) ^ 0x8f81fe6;
        int n = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int c2 = Math.min(row.length, 16);
            for (int c = 0; c < c2; c++) {
                // For a row of 20 ints, c2 is 16, so columns 15 down to 0 are read and columns 16
                // to 19 are ignored.
                int v = m[r][c2 - 1 - c];
                int t = b - (b ^ v ^ Integer.rotateRight(b, b & 0x1f));
                b = t ^ (t + t) * 651 + Integer.rotateRight(s, state & 0x1f);
                // v cancels out of the sum, so acc becomes 2 * acc + b, wrapping on overflow.
                acc += acc + v + (b - v);
                // XOR with s ^ acc leaves s equal to acc.
                s ^= s ^ acc;

                // highestOneBit(acc) ^ acc clears acc's top set bit, so the selector is acc's low
                // two bits unless that top bit is among them. For acc = 6 this gives 2 (default
                // arm); for acc = 2 it gives 0.
                switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
                    case 0 -> acc ^= (acc >> (state & 0x1f)) + (v + b);
                    case 1 -> b = s >> (v & 0x1f);
                    default -> acc += acc << (v & 0x1f) ^ (Integer.reverse(acc) ^ s);
                }
            }
        }
        // Parsed as ((rotateLeft(acc, 19) - b) ^ s) in the high word, over the unsigned acc in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 19) - b ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 16 bins, each character adding 1 to 4 to a single bin.
     * The bin total for n characters lies between n and 4n, e.g. 3 to 12 for "abc".
     */
    public int[] charHistogram16(String s) {
        int seed = state;
        int acc = 150478430;
        int b = Integer.bitCount(seed) ^ 0x8f81e5e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 1; k++) {
                // Parsed as ((acc + seed) * 923) ^ (b >> (c & 31)); the loop makes exactly one
                // pass.
                acc = (acc + seed) * 923 ^ b >> (c & 0x1f);
                b = (acc + seed) * 527;
            }

            b = b << (state & 0x1f) ^ acc - seed;

            if (acc - acc <= c) {
                b = acc + c;
                seed -= (b + acc) * 151;
            } else {
                acc ^= acc ^ acc;
            }

            seed = (seed ^ Integer.rotateLeft(acc, c & 0x1f)) + (Integer.lowestOneBit(c) ^ b);

            int hv = Integer.rotateLeft(acc, 3) + b ^ seed;
            // Clearing the sign bit keeps the remainder in 0..15; hv = -5 would give -5 and an
            // out-of-range index, while masked it gives 0x7FFFFFFB % 16 = 11.
            int mod = (hv & 0x7FFFFFFF) % 16;

            // Weight 1 to 4 from b's low two bits, e.g. low bits 10 give 3.
            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Produces one printable character, in the range 32 to 95, per input character. It reads the
     * first 64 characters from last to first, so the output has min(length, 64) characters.
     */
    public String scrambleReversed(String s) {
        int seed = state;
        int acc = 150478683;
        int b = Integer.reverseBytes(seed) ^ 0x8f81f5b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For a 70-character input n is 64, so indices 63 down to 0 are read and characters 64
            // to 69 are ignored.
            char c = s.charAt(n - 1 - i);

            for (int k = 0; k < 1; k++) {
                // The doubled acc may wrap negative, which sends a large acc to the else branch;
                // the loop runs once.
                if (acc + acc > 16)
                    seed -= Integer.rotateLeft(acc, c & 0x1f);
                else
                    acc -= (seed ^ acc) - ((b | seed) ^ b & 0x40);
            }

            Integer.rotateRight(acc, state & 0x1f);
            int shift = acc & 0x1f;
            // rotateRight(acc << k, k) equals acc with its top k bits cleared. For acc = -1 (all
            // bits set), k is 31 and the result is 1.
            int shifted = acc << shift;
            // Parsed as ((c | b) ^ (b & 0x333)) added to the cleared acc.
            acc = Integer.rotateRight(shifted, shift) + ((c | b) ^ b & 0x333);
            seed = shifted + (acc - b - (Integer.highestOneBit(b) ^ b));
            Integer.reverseBytes(state);

            for (int k = 0; k < 2; k++) b -= (seed + seed) * 571;

            // Keeping six bits and adding 32 confines every output character to space through
            // underscore.
            char out = (char) (((Integer.rotateLeft(acc, 21) ^ seed ^ b) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Scrambles the first 64 characters front to back into printable characters 32 to 95, one per
     * input character. Each output depends on the current character and the state carried from
     * those before it.
     */
    public String scrambleString(String s) {
        int seed = state;
        int acc = 150478266;
        int b = Integer.reverseBytes(seed) ^ 0x8f81dba;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = acc + c;
            // seed ^ seed is zero, so b becomes b - (b ^ acc) - t * 611.
            b = b - (b ^ acc) + ((seed ^ seed) - t * 611);
            seed = b * state + t;

            // Values 2 and 3 of t & 3 both take the default arm.
            switch (t & 3) {
                // & binds tighter than ^: (state | b) ^ (b & 0xf7) ^ (reverse(b) ^ b).
                case 0 -> acc ^= (state | b) ^ b & 0xf7 ^ (Integer.reverse(b) ^ b);
                case 1 -> seed -= state + acc ^ ((acc | seed) ^ acc & 0x395);
                default -> b = state * acc;
            }

            // acc - (c + acc) leaves acc equal to -c, e.g. -65 after 'A'. From the second
            // character on, t is therefore the current code minus the previous one.
            acc -= c + acc;

            // Parsed as ((rotateLeft(acc, 11) - b) ^ seed), then masked to six bits and shifted
            // into the printable range.
            char out = (char) (((Integer.rotateLeft(acc, 11) - b ^ seed) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s under both the caller's seed and state. seed is merged
     * by XOR at the start, and state is also mixed in on every character. An empty or null string
     * returns a value built from seed ^ state and the starting constants.
     */
    public int hashWithSeed(String s, int seed) {
        int mix = seed ^ state;
        int acc = 150477991;
        int b = Integer.reverseBytes(mix) ^ 0x8f81ca7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = mix ^ Integer.highestOneBit(state);
            // Parsed as (acc - c) ^ (x << (b & 31)).
            acc = acc - c ^ x << (b & 0x1f);

            int y = x - ((acc | b) ^ acc & 0x33a);
            b = (y * b ^ (state ^ acc)) + b;
            mix = y ^ (acc + y) * 937 - (y + b) * 967;

            // Two rounds, r = 2 then 1. When the first branch is taken both times, the two XORs
            // with state cancel and mix is unchanged.
            for (int r = 2; r > 0; r--) {
                // Parsed as (b | r) ^ (b & 0x19a), compared with 7.
                if (((b | r) ^ b & 0x19a) != 7) {
                    mix ^= state;
                } else {
                    acc = (mix << (mix & 0x1f)) + (Integer.reverse(b) ^ mix);
                }
            }
        }

        // Parsed as (rotateLeft(acc, 15) - b) ^ mix.
        return Integer.rotateLeft(acc, 15) - b ^ mix;
    }

    /**
     * Spreads the first 64 characters over three bins, each character adding 1 to 4 to one bin.
     */
    public int[] charHistogram3(String s) {
        int seed = state;
        int acc = 150478777;
        int b = Integer.bitCount(seed) ^ 0x8f81fb9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Parsed as seed ^ ((seed << (seed & 31)) + ((seed | c) ^ (seed & 0x244))).
            int t = seed ^ (seed << (seed & 0x1f)) + ((seed | c) ^ seed & 0x244);
            int u;

            // Signed comparison of b ^ acc with acc chooses whether t gets a further b- and
            // c-dependent term.
            if ((b ^ acc) < acc) {
                t += b * state ^ b + c;
                u = b ^ (Integer.bitCount(state) ^ t);
            } else {
                // b - (b - acc) reduces to acc, so in this branch u is acc.
                u = b - (b - acc);
            }

            int w = t + (t + u + (state + acc) * 909);
            int r = acc + (Integer.lowestOneBit(u) ^ w);
            b = u + (w ^ r);
            acc = r ^ Integer.rotateLeft(w ^ state + r, r & 0x1f) - (c ^ r);
            seed = (b | acc) ^ b & 0x373;

            int hv = Integer.rotateLeft(acc, 3) ^ seed ^ b;
            // hv = -1 masks to 2147483647, whose remainder by 3 is 1.
            int mod = (hv & 0x7FFFFFFF) % 3;

            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Returns a new LinkedHashMap in the source map's iteration order. Each key becomes pre, then
     * the key text, then a hex tag of one to eight digits. Values are copied as String.valueOf
     * text, so a null key or value becomes "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String pre) {
        int s = state;
        int acc = 150478146;
        int b = Integer.reverseBytes(s) ^ 0x8f81d42;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before pre is looked at.
        if (map == null) return out;
        if (pre == null) pre = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode is the only per-entry input to the tag, and it enters at the b
            // update below.
            int h = k.hashCode();

            int t = acc - (acc >> (acc & 0x1f));

            for (int r = 0; r < 1; r++) {
                // b - b is zero, so this tests s != 0. With a nonzero state only t changes;
                // otherwise only b does. The loop runs once.
                if (b - b != s)
                    t -= s + b;
                else
                    b += s - t ^ ((s | r) ^ s & 0x10);
            }

            // b + (b - b + (t - b)) reduces to t, so b becomes -(state + ((h | t) ^ (t & 0x2b2))).
            b = b + (b - b + (t - b)) - (state + t + ((h | t) ^ t & 0x2b2));
            acc = t + (t << (t & 0x1f));

            // Parsed as (rotateLeft(acc, 27) - b) ^ s.
            int tk = Integer.rotateLeft(acc, 27) - b ^ s;

            String nk = pre + k + Integer.toHexString(tk);
            // If two entries produce the same new key, put keeps the later value at the earlier
            // entry's position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 values and returns them sorted in a new array
     * of that length; values stays untouched.
     */
    public int[] sortMixedAsc(int[] values, boolean asc) {
        int s = state;
        int acc = 150478792;
        int b = Integer.reverseBytes(s) ^ 0x8f81fc8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc - (b - v);

            for (int k = 4; k > 0; k--) {
                // The product t * b may wrap, so the branch follows its signed 32-bit value, not
                // the true product.
                if (t * b < 2) s ^= (Integer.reverseBytes(v) ^ b) + (Integer.reverse(s) ^ b);
                else s += (b << (s & 0x1f)) + (s - t);
            }

            b += t - s;

            for (int r = 4; r > 0; r--) {
                // b ^ b is zero, so acc is zero on every round. Each round then adds s >> r to b
                // for r = 4, 3, 2, 1, and acc enters the output as zero.
                acc = b ^ b;
                b -= acc * acc - (s >> (r & 0x1f));
            }

            out[i] = Integer.rotateLeft(acc, 20) - b ^ s;
        }

        // insertion sort; true puts the largest values first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their relative order.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 values through a different chain, then sorts
     * them by the same insertion rule as sortMixedAsc.
     */
    public int[] sortMixedScrambled(int[] values, boolean asc) {
        int s = state;
        int b = 0x8f81d2b ^ Integer.reverse(s);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = s + (b + s) * 865;
            int z = t * t ^ ((b | t) ^ b & 0x165);
            int u = t + (z - t) - (b + b) * 723;
            // Signed test that can be true or false for the same u sign depending on wraparound;
            // it picks whether v enters s.
            if (z - u >= z) {
                int w = v + z;
                // (w | w) ^ (w & 0x2c4) is w with the 0x2c4 bits cleared; the sum is then XORed
                // with w.
                s = z * b + ((w | w) ^ w & 0x2c4) ^ w;
            } else {
                s = u + Integer.rotateLeft(z, u & 0x1f);
            }

            for (int k = 3; k > 0; k--) {
                // b, s and state do not change in this loop, so all three rounds compare z with
                // the same rotated b.
                if (Integer.rotateLeft(b, state & 0x1f) >= z)
                    z ^= b + s;
                else
                    z -= Integer.lowestOneBit(z) ^ b ^ Integer.rotateLeft(b, state & 0x1f);
            }

            // The two terms are (b | s) ^ (s & 0x29d) and z with bits 0x1a5 cleared.
            b = ((b | s) ^ s & 0x29d) + ((z | z) ^ z & 0x1a5);

            out[i] = Integer.rotateLeft(z, 4) ^ s ^ b;
        }

        // insertion sort; true puts the largest values first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 values, then orders them with a selection
     * sort.
     */
    public int[] selectionSortMixed(int[] values, boolean asc) {
        int s = state;
        Integer.bitCount(s);

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        int b = 150478639;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shift = s & 0x1f;
            int t = state ^ s;
            for (int k = 0; k < 2; k++) {
                if ((b ^ state) >= t) t -= state ^ t;
                else b += b + b;
            }

            int y = s + ((b >>> (v & 0x1f)) - Integer.rotateRight(s, shift));
            Integer.bitCount(v);
            // Four rounds of y += y ^ t, with t fixed.
            for (int k = 0; k < 4; k++) y += y ^ t;

            b -= b * y + (t ^ b);
            s = y + (t + y - (y >>> (y & 0x1f)));

            out[i] = Integer.rotateLeft(b, 3) ^ s ^ t;
        }

        // selection sort; true puts the largest values first
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into position i; when best
            // stays i, the swap leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 11 bins with weights 1 to 4.
     */
    public int[] charHistogram11(String s) {
        int seed = state;
        int acc = 150478858;
        int b = Integer.reverseBytes(seed) ^ 0x8f8200a;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[11];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // highestOneBit(c) has zero low bits for any c of 4 or more, so for 'A' (65, top bit
            // 64) the arm depends only on seed & 3.
            switch ((Integer.highestOneBit(c) ^ seed) & 3) {
                case 0 -> acc = Integer.rotateLeft(b, seed & 0x1f);
                // (seed | seed) ^ (seed & 0x159) is seed with bits 0x159 cleared.
                case 1 -> acc ^= (seed | seed) ^ seed & 0x159;
                case 2 -> seed += Integer.rotateRight(b, state & 0x1f) ^ (acc ^ b);
                default -> acc += state * seed + (acc - b);
            }

            for (int r = 3; r > 0; r--) {
                // Three rounds, r = 3, 2, 1; the signed test (b ^ r) <= b depends on b's low bits
                // and sign.
                if ((b ^ r) <= b) seed = b - c ^ acc - b;
                else b -= seed >>> (state & 0x1f);
            }

            // Parsed as b ^ (((b | c) ^ (b & 0x2a8)) + (lowestOneBit(state) ^ seed)).
            int u = b ^ ((b | c) ^ b & 0x2a8) + (Integer.lowestOneBit(state) ^ seed);
            b = u - Integer.rotateRight(u, c & 0x1f);
            // Parsed as seed ^= (acc | b) ^ (acc & 0x2c1) ^ (seed + acc).
            seed ^= (acc | b) ^ acc & 0x2c1 ^ seed + acc;

            int hv = Integer.rotateLeft(acc, 21) ^ seed ^ b;
            int mod = (hv & 0x7FFFFFFF) % 11;
            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Derives one mixed int for each of the first 32 values and sorts them with the same stable
     * insertion rule. Here s starts from a fixed constant, so state enters only through b.
     */
    public int[] insertionSortMixed(int[] values, boolean asc) {
        int s = 150478671;
        int b = Integer.bitCount(state) ^ 0x8f81f4f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (s + s) * 813 + (b ^ s);

            for (int k = 0; k < 3; k++) {
                // When k is 0, s ^ k equals s, so the first round always reduces t. Later rounds
                // depend on s's bits.
                if ((s ^ k) <= s) t -= (b + s) * 305;
                else b -= (Integer.reverse(k) ^ b) + ((s | b) ^ s & 0x17);
            }

            // Parsed as b ^= (s >>> (v & 31)) ^ ((state + s) * 473).
            b ^= s >>> (v & 0x1f) ^ (state + s) * 473;

            int u = ((Integer.lowestOneBit(v) ^ t) + (s - s) ^ t) - b * b;
            s *= b;

            // Parsed as u ^ (rotateLeft(s, 20) - b).
            out[i] = u ^ Integer.rotateLeft(s, 20) - b;
        }

        // insertion sort; true puts the largest values first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts at most the first 32 strings under the trimmed text plus a hex tag of 0 to 1f. Unlike
     * countHashedStrings, each string's hashCode feeds the mix, so the tag depends on content as
     * well as position.
     */
    public java.util.Map<String, Integer> countKeys(String[] strings) {
        int s = state;
        int acc = 150478391;
        int b = Integer.reverseBytes(s) ^ 0x8f81e37;

        int n = strings == null ? 0 : Math.min(strings.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String sk = strings[i];
            int hv = (sk == null) ? 0 : sk.hashCode();

            int t = b + (acc * acc ^ b - b);

            // On the first string s equals state, so the selector is 0.
            switch ((s ^ state) & 3) {
                // Adds s with bits 0x2ce cleared.
                case 0 -> s += (s | s) ^ s & 0x2ce;
                case 1 -> acc += s ^ hv;
                case 2 -> {
                    // Sets s to zero so the XOR leaves s equal to t * state.
                    s = t - t;
                    s ^= t * state;
                }
                case 3 -> s ^= t + acc;

                default -> s -= ((t | s) ^ s & 0x2f2) - ((s | state) ^ s & 0x2d7);
            }

            acc = acc - s * s - (s + state) * 603;
            b = (s >> (hv & 0x1f)) - ((acc | state) ^ acc & 0x28);

            int tk = Integer.rotateLeft(acc, 6) ^ s ^ b;

            // A null entry contributes the empty text, so it counts under its tag alone.
            String key = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString(tk & 0x1f);
            Integer old = map.get(key);
            int next = (old == null) ? 1 : (old + 1);
            map.put(key, next);
        }
        return map;
    }

    /**
     * Scrambles the first 64 characters, read front to back, into printable characters 32 to 95.
     */
    public String scrambleCharsReverse(String s) {
        int seed = state;
        int acc = 150478893;
        int b = Integer.reverseBytes(seed) ^ 0x8f8202d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Parsed as seed - (rotateRight(b, c & 31) ^ (b + b)).
            int t = seed - (Integer.rotateRight(b, c & 0x1f) ^ b + b);
            int u = b + (((acc | 1) ^ acc & 0x1a6) + (Integer.bitCount(state) ^ t)) ^ (state + acc) * 945;
            int w = t ^ (u + u) * 437;

            for (int k = 0; k < 3; k++) {
                // While the first branch holds, each round recomputes the same acc from u and c.
                // Only the else branch changes u, after which the test is re-evaluated.
                if ((state + u) * 543 != u) acc = u * c - Integer.rotateRight(u, u & 0x1f);
                else u = acc * acc;
            }

            // u - u is zero, so seed becomes w + acc * w.
            seed = w + (acc * w + (u - u));
            b = (u ^ acc) - (c ^ acc);

            char out = (char) (((Integer.rotateLeft(acc, 20) - b ^ seed) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to one mixed int, in input order, without sorting.
     */
    public int[] mixArray(int[] values) {
        int s = state;
        int acc = 150478630;
        int b = Integer.bitCount(s) ^ 0x8f81f26;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The four XORs with the same value cancel in pairs, so s leaves this loop as it
            // entered.
            for (int k = 0; k < 4; k++) s ^= state * acc;

            int t = state + acc - (s - acc);
            acc = b ^ v;
            // s - (acc - t) with s reassigned gives 2 * t - acc.
            s = t - (acc - t);
            b ^= b >>> (s & 0x1f);

            // acc is the same (b + v) * 205 on every round, and each round sets s to 2 * s - acc -
            // 2 * b.
            for (int k = 0; k < 4; k++) {
                acc = (b + v) * 205;
                s -= acc - s + (b + b);
            }

            out[i] = Integer.rotateLeft(acc, 5) ^ s ^ b;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks; joining the list gives
     * back exactly those characters, and an empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int seed = state;
        int acc = 150478852;
        int b = Integer.reverseBytes(seed) ^ 0x8f82004;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 3; k++) {
                acc += (seed + seed) * 667;
                seed = (acc ^ b) - (seed + state) * 945;
            }
            seed = acc * c ^ Integer.rotateRight(b, acc & 0x1f);
            int t = b + (acc - state);

            switch (3 & (t + seed)) {
                case 0 -> t ^= Integer.rotateRight(t, seed & 0x1f);
                case 1 -> seed += (Integer.highestOneBit(seed) ^ t) - (state + acc);
                case 2 -> seed = Integer.rotateRight(seed, seed & 0x1f);
                // (t | t) ^ (t & 0x197) is t with bits 0x197 cleared.
                default -> seed ^= acc * t - ((t | t) ^ t & 0x197);
            }

            acc ^= (seed | acc) ^ seed & 0x27f;
            b = t - (t * t + (state ^ seed));

            cur.append(c);

            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(acc, 27) - b ^ seed) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The unfinished tail is added only when non-empty, so no chunk is ever empty.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Maps each of the first 32 values to one mixed int, in input order, starting b from a fixed
     * constant.
     */
    public int[] mixArrayAlt(int[] values) {
        int s = state;
        Integer.reverse(s);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int b = 150478392;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = b + (s + b) * 715;
            int u = (t + s) * 849;

            // rotateRight(u, u & 31) selects among four arms by its low two bits; only arms 1 and
            // 3 reassign s.
            switch (Integer.rotateRight(u, u & 0x1f) & 3) {
                case 0 -> t *= t;
                case 1 -> s = (state + u) * 881;
                case 2 -> u ^= Integer.rotateLeft(t, s & 0x1f);
                default -> s = (u ^ t) - (s & 0x304 ^ (state | s));
            }

            // z is zero, so w reduces to (u + u * s) ^ rotateLeft(t, v & 31).
            int z = s ^ s;
            int w = u + (u * s ^ z) ^ Integer.rotateLeft(t, v & 0x1f) - z;
            // s += s - v sets s to 2 * s - v.
            s += s - v;
            b = t ^ t >> (w & 0x1f);

            out[i] = Integer.rotateLeft(b, 11) ^ s ^ w;
        }
        return out;
    }

    /**
     * Mixes x with state through fixed rotations and constants into one int.
     */
    public int mixScalar(int x) {
        int z = state ^ x;

        int t = Integer.reverse(z) ^ 0x8f81f26 ^ z * 150478630;
        int rr = Integer.rotateRight(t, t & 0x1f);
        int u = Integer.rotateRight(z, x & 0x1f) ^ rr;
        int rl = Integer.rotateLeft(t, state & 0x1f);

        // Built only from literals, so c is the same on every call.
        int c = 150478630 - Integer.rotateRight(150478630, 6);

        for (int k = 0; k < 3; k++) {
            // u ^ u is zero, so each round sets rl to -(state + c) * 121, independent of x.
            rl = (u ^ u) - (state + c) * 121;
        }

        int w = rl + Integer.rotateRight(c, u & 0x1f);

        // Parsed as u ^ (rotateLeft(c, 23) - w).
        return u ^ Integer.rotateLeft(c, 23) - w;
    }

    /**
     * Derives two small offsets from p, q and state. It then takes the greatest common divisor of
     * |p| plus one offset and |q| plus the other, and XORs it with a mixed int.
     */
    public long gcdMix(int p, int q) {
        int mix = p ^ q ^ state;
        int acc = Integer.bitCount(mix) ^ 0x8f81d21;
        for (int i = 0; i < 4; i++) {
            // (acc + acc) * 417 can wrap negative, which also passes the signed test.
            if ((acc + acc) * 417 <= 22)
                acc ^= (acc + 150478113) * 719 + (150478113 + p);
            else
                mix = (150478113 + i) * 659 - (acc - state);
        }

        int t = (mix + mix) * 495;
        int u = mix ^ Integer.rotateRight(acc, mix & 0x1f);
        int w = u - (u * u + state * t);
        int h1 = w - (w + t) * 951;
        int h2 = t - Integer.rotateLeft(t, t & 0x1f);
        int h3 = h2 & 0x23a ^ (h2 | acc) ^ acc + p;

        // Widening before Math.abs avoids the int overflow at Integer.MIN_VALUE, which becomes
        // 2147483648. Each offset is 1 to 256, so x and y start at 1 or more.
        long x = Math.abs((long) p) + (h1 & 0xff) + 1L;
        long y = Math.abs((long) q) + (h3 & 0xff) + 1L;

        // Euclid's remainder loop ends with x as the gcd, which is at least 1. For x = 4 and y = 6
        // the pairs go (6, 4), (4, 2), (2, 0), giving 2.
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parsed as x ^ (h1 ^ (rotateLeft(h3, 23) + acc)); the int is sign-extended, so a negative
        // mix flips all 32 high bits of the long.
        return x ^ (h1 ^ Integer.rotateLeft(h3, 23) + acc);
    }

    /**
     * Builds a new ordered map like rekeyMap. The key text does not feed the mix, so the tag
     * depends only on state and the entry's position in iteration order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String pre) {
        int seed = state;
        int acc = 150478074;
        int b = Integer.reverse(seed) ^ 0x8f81cfa;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pre == null) pre = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());

            // acc - acc is zero, so t becomes acc + state + seed.
            int t = acc - (acc - acc - (state + seed));

            for (int r = 0; r < 4; r++) {
                if (seed + b < b) seed ^= ((t | t) ^ t & 0xbe) - (Integer.bitCount(t) ^ t);
                else b -= (b ^ t) + Integer.rotateLeft(t, seed & 0x1f);
            }

            // b - b is zero, so u is b - (reverse(state) ^ t).
            int u = b - (Integer.reverse(state) ^ t ^ b - b);
            seed -= ((t | seed) ^ t & 0x1cd) - (u - t);
            // Parsed as u ^ (((t + state) * 221) ^ (u + state)).
            b = u ^ ((t + state) * 221 ^ u + state);
            acc = seed + state;

            int tk = Integer.rotateLeft(acc, 27) ^ seed ^ b;
            String nk = pre + k + Integer.toHexString(tk);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, in order, mixed with seed ^ state.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int b = seed ^ state;
        int acc = 150478394;
        int t = Integer.bitCount(b) ^ 0x8f81e3a;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bytes[i];

            // A byte is signed, but & 31 still yields a shift of 0 to 31. reverse(v) and
            // reverseBytes(v) act on the sign-extended int, so a byte of -1 reverses to -1.
            int shift = v & 0x1f;
            b = b + ((t << shift) + (Integer.reverse(t) ^ t)) ^ (Integer.reverse(v) ^ acc) + (acc << shift);

            for (int k = 0; k < 4; k++) {
                // acc, t and state do not change in this loop, so b gains the same amount four
                // times.
                b = b + (t - acc + (Integer.lowestOneBit(state) ^ acc)) + ((acc | acc) ^ acc & 0x235 ^ state + t);
            }

            t = (t ^ Integer.reverseBytes(v)) - ((b | acc) ^ b & 0x1af);

            // Exact equality of t + v with acc, using wrapping int arithmetic.
            if (t + v == acc) {
                acc += Integer.bitCount(v) ^ t ^ t * b;
                b -= ((t | acc) ^ t & 0x397) - (v + acc) * 519;
            } else {
                t += t - b;
            }

            acc = acc + b + (state + t);

            int hv = Integer.rotateLeft(acc, 22) ^ b ^ t;
            // The cast keeps only the low eight bits of hv.
            out[i] = (byte) hv;
        }
        return out;
    }

    /**
     * Mixes x with state into one int, using two fixed rounds and one data-dependent branch.
     */
    public int mixScalarAlt(int x) {
        int z = state ^ x;
        int acc = Integer.bitCount(z) ^ 0x8f81d5e;

        for (int k = 0; k < 2; k++) {
            acc = (acc ^ 0xc97e6e84) - (150478174 + z) * 735;
        }

        int t = 150478174 + ((acc + x) * 627 - (Integer.reverse(z) ^ z));
        // Parsed as (z - (((z + acc) * 149) ^ (acc << (state & 31)))) ^ ((acc * x) - (acc ^ t)).
        int r = z - ((z + acc) * 149 ^ acc << (state & 0x1f)) ^ acc * x - (acc ^ t);

        if (Integer.rotateLeft(r, x & 0x1f) != x) {
            r -= (t + acc) * 579 + (r + x);
            acc ^= x + r;
        } else {
            t += (x ^ acc) + ((state | t) ^ t & 0x273);
        }

        // XORing acc twice cancels, so u equals t.
        int u = t ^ acc ^ acc;

        // Parsed as r ^ (rotateLeft(t, 19) - u).
        return r ^ Integer.rotateLeft(t, 19) - u;
    }

    /**
     * Folds the first 32 longs into a 64-bit value, packed like hashIntMatrix.
     */
    public long hashLongs(long[] values) {
        int seed = state;
        int acc = 150478515;
        int b = Integer.bitCount(seed) ^ 0x8f81eb3;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORing the high and low halves folds the long to an int; a long whose halves match,
            // such as 0x100000001, folds to 0.
            int t = (int) (v ^ (v >>> 32));

            for (int r = 0; r < 2; r++) {
                int u = b - t ^ Integer.rotateLeft(b, state & 0x1f);
                seed = u ^ (acc ^ u);
            }

            // The shift uses state's low five bits, and b >>> (b & 31) is b moved right by its own
            // low bits.
            acc += (seed << (state & 0x1f)) + (b >>> (b & 0x1f));
            b = acc ^ acc ^ state * acc;
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ seed ^ b) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, t)) longs, so t of 0 or less gives an empty list and t = 100 gives 64.
     * Each long carries a mixed int in the high word and acc in the low word.
     */
    public List<Long> sequenceLongs(int t) {
        int b = state ^ t;
        int acc = 150478071;
        int c = Integer.reverse(b) ^ 0x8f81cf7;

        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, t));

        for (int i = 0; i < n; i++) {
            acc = c - acc;
            // Parsed as c ^ ((c with bits 0x3e4 cleared) - (c + c) * 781).
            int u = c ^ ((c | c) ^ c & 0x3e4) - (c + c) * 781;

            // 981 is odd and leaves remainder 1 mod 4, so the selector is (b + acc) & 3. For b +
            // acc = 6, 5886 & 3 is 2.
            switch ((b + acc) * 981 & 3) {
                case 0 -> b = Integer.rotateRight(u, state & 0x1f);
                case 1 -> {
                    b = Integer.reverseBytes(b) ^ u;
                    b -= acc + i;
                }
                case 2 -> b -= (b << (state & 0x1f)) - (acc ^ u);
                case 3 -> u += (b + u) * 149 ^ (acc ^ b);
                default -> b -= (b | u) ^ b & 0x35 ^ (Integer.reverseBytes(b) ^ acc);
            }

            int w = acc ^ u;
            int h = u + (w - (acc >> (state & 0x1f)));
            c = h ^ Integer.rotateRight(h, state & 0x1f) ^ (b * acc ^ state + acc);

            int m = Integer.rotateLeft(acc, 9) ^ b ^ c;
            // Masking acc keeps its sign from spreading into the high word.
            long hv = ((long) m << 32) ^ (acc & 0xFFFFFFFFL);
            list.add(hv);
        }
        return list;
    }

    /**
     * Derives one hash for each of the first 32 values and returns the last index whose hash
     * equals target. It returns -1 when none match or the array is empty or null.
     */
    public int indexOfHashed(int[] values, int target) {
        int seed = state ^ target;
        int acc = 150478916;
        int b = Integer.bitCount(seed) ^ 0x8f82044;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc ^ b * seed;
            int rl;
            // Arithmetic shift by seed's own low bits; a negative seed stays negative and takes
            // this branch.
            if (seed >> (seed & 0x1f) <= 8) {
                seed ^= seed * v ^ b + t;
                t *= state;
                rl = Integer.rotateLeft(b, b & 0x1f);
            } else {
                rl = Integer.highestOneBit(v) ^ t;
            }

            // seed - seed is zero; the remaining terms are (t ^ rl) and ((v | b) ^ (b & 0x38f)) ^
            // (seed + seed).
            acc = (t ^ rl) + (seed - seed) ^ ((v | b) ^ b & 0x38f ^ seed + seed);
            seed ^= Integer.lowestOneBit(b);

            int hv = Integer.rotateLeft(acc, 25) + b ^ seed;

            // The scan does not stop on a match, so a later match replaces an earlier one.
            if (hv == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a new ordered map like rekeyMap, with each key's hashCode feeding the four-round mix.
     */
    public java.util.Map<String, String> rekeyMapThird(java.util.Map<String, String> map, String pre) {
        int seed = state;
        int acc = 150478249;
        int b = Integer.reverse(seed) ^ 0x8f81da9;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (map == null) return out;
        if (pre == null) pre = "";

        for (java.util.Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            for (int r = 0; r < 4; r++) {
                if (b - seed < acc) b ^= (acc << (state & 0x1f)) - (b - h);
                else seed = (acc + state) * 847 - state * acc;
            }

            int t = state * b;
            int shift = acc & 0x1f;
            seed -= t - Integer.rotateRight(acc, shift);
            // & binds tighter than ^, which binds tighter than |. The inner term is therefore ((b
            // ^ (seed ^ h)) | acc) ^ (acc & 0x275).
            b = Integer.rotateLeft(seed, shift) - ((b ^ (seed ^ h) | acc) ^ acc & 0x275);
            // Parsed as acc ^= b - state - h * b.
            acc ^= b - state - h * b;

            int tk = Integer.rotateLeft(acc, 16) - b ^ seed;

            String nk = pre + k + Integer.toHexString(tk);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and sorts them into up to seven buckets keyed 0
     * to 6. Keys appear in the order first hit, and each stored entry is the value XORed with the
     * current b, not the raw value.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByMod(int[] values) {
        int s = state;
        int acc = 150478627;
        int b = Integer.reverseBytes(s) ^ 0x8f81f23;

        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // The unsigned shift makes the left side non-negative; when it is under 6, b is reset
            // to zero.
            if (s >>> (state & 0x1f) < 6) {
                b = s - s;
            } else {
                s += state * acc - (s + 1);
            }

            int t = acc + ((acc + acc) * 17 + (Integer.highestOneBit(v) ^ b));

            for (int k = 0; k < 4; k++) {
                // s ^ s is zero, so t loses bitCount(s) ^ s each round.
                t -= Integer.bitCount(s) ^ s ^ (s ^ s);
                // t - t is zero and s does not change in the loop, so four rotations by k make one
                // rotation by 4 * k. A k of 8 brings b back where it was.
                b = Integer.rotateRight(b, s & 0x1f) ^ t - t;
            }

            int u = Integer.reverseBytes(b) ^ t;
            b -= t & 0x26d ^ (state | t) ^ u;
            acc = (s | v) ^ s & 0x33c;

            int hv = Integer.rotateLeft(acc, 16) ^ s ^ b;

            // Masked to non-negative, so keys fall in 0..6.
            int key = (hv & 0x7FFFFFFF) % 7;
            java.util.List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new java.util.ArrayList<>();
                buckets.put(key, list);
            }
            list.add((v ^ b));
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 15 bins with weights 1 to 4.
     */
    public int[] charHistogram15(String s) {
        int seed = state;
        int b = Integer.reverseBytes(seed) ^ 0x8f81eaf;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int[] ops = {b * seed, Integer.rotateRight(seed, state & 0x1f)};
            for (int k = 0; k < 2; k++) {
                int op = ops[k];
            }

            Integer.reverseBytes(c);
            int t = 150478511 * seed;
            // highestOneBit(c) keeps only the character's top set bit, so characters sharing that
            // bit feed the same value here.
            b = (Integer.highestOneBit(c) ^ seed) + t;
            seed += b - state + t;

            // Parsed as (rotateLeft(150478511, 9) + b) ^ seed.
            int hv = Integer.rotateLeft(150478511, 9) + b ^ seed;
            int mod = (hv & 0x7FFFFFFF) % 15;
            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Spreads the first 64 characters, read front to back, over eight bins with weights 1 to 4.
     */
    public int[] charHistogram8(String s) {
        int seed = state;
        int b = Integer.reverse(seed) ^ 0x8f81cfe;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            int[] ops = new int[2];
            char c = s.charAt(i);

            // Parsed as (seed | b) ^ (b & 0x113) ^ rotateRight(seed, state & 31).
            int z = (seed | b) ^ b & 0x113 ^ Integer.rotateRight(seed, state & 0x1f);

            b ^= state + 150478078;
            // The two z terms cancel, leaving seed = reverseBytes(150478078) ^ ((z | c) ^ (z &
            // 0xc0)).
            seed = z ^ (Integer.reverseBytes(150478078) ^ z ^ ((z | c) ^ z & 0xc0));

            ops[0] = (state + seed) * 365;
            ops[1] = Integer.rotateRight(150478078, c & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Two rounds, each folding one ops entry into seed, first the state-based one and
                // then the character-based rotation.
                seed ^= (Integer.lowestOneBit(ops[k]) ^ seed) + ops[k] * 150478078;
            }

            int hv = Integer.rotateLeft(150478078, 13) ^ seed ^ b;

            // For a non-negative hv, the remainder by 8 equals hv & 7.
            int mod = (hv & 0x7FFFFFFF) % 8;
            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Spreads the first 64 characters, read front to back, over nine bins with weights 1 to 4.
     */
    public int[] charHistogram9(String s) {
        int seed = state;
        int acc = 150478854;
        int b = Integer.bitCount(seed) ^ 0x8f82006;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[9];

        for (int i = 0; i < n; i++) {
            int[] ops = new int[3];
            char c = s.charAt(i);

            ops[0] = (acc | seed) ^ acc & 0xb2;
            ops[1] = acc >> (seed & 0x1f);
            ops[2] = seed + c;

            for (int k = 0; k < 3; k++) {
                // Parsed as acc -= ((b | acc) ^ (b & 0x3b4)) ^ ((ops[k] + acc) * 357).
                acc -= (b | acc) ^ b & 0x3b4 ^ (ops[k] + acc) * 357;
            }

            // b - b is zero, so seed is XORed with -((b | state) ^ (b & 0x3b5)).
            seed ^= b - b - ((b | state) ^ b & 0x3b5);
            int z = b + b;
            acc ^= z ^ z;

            // 357 leaves remainder 1 mod 4, so the arm is chosen by (acc + state) & 3.
            switch ((acc + state) * 357 & 3) {
                case 0 -> seed ^= state * b;
                // Arithmetic shift by the character's low five bits keeps seed's sign.
                case 1 -> seed >>= c & 0x1f;
                case 2 -> seed -= (Integer.highestOneBit(acc) ^ seed) - Integer.rotateLeft(acc, b & 0x1f);
                case 3 -> b += (acc ^ state) - ((seed | acc) ^ seed & 0x25b);
                default -> b = acc + seed;
            }

            int u = b ^ Integer.bitCount(state) ^ Integer.rotateRight(acc, seed & 0x1f);
            b = u - (seed - u) - (((state | acc) ^ acc & 0x19b) - c * acc);

            int hv = Integer.rotateLeft(acc, 6) - b ^ seed;

            // The masked hv gives a remainder in 0..8.
            int mod = (hv & 0x7FFFFFFF) % 9;
            int bump = (b & 3) + 1;
            bins[mod] += bump;
        }
        return bins;
    }

    /**
     * Emits min(64, max(0, t)) longs, like sequenceLongs, from a different chain seeded with state
     * ^ t.
     */
    public List<Long> sequenceLongsAlt(int t) {
        int seed = state ^ t;
        int acc = 150478697;
        int b = Integer.bitCount(seed) ^ 0x8f81f69;

        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, t));

        for (int i = 0; i < n; i++) {
            int diff = seed - (b >> (acc & 0x1f));
            // Parsed as (b & 0xa6) ^ (state | b) ^ diff.
            int prod = b & 0xa6 ^ (state | b) ^ diff;

            // Parsed as acc -= ((acc + acc) * 793) ^ (acc - diff).
            acc -= (acc + acc) * 793 ^ acc - diff;
            seed = diff + (diff + acc ^ Integer.rotateRight(diff, i & 0x1f));

            int z = prod ^ (seed << (acc & 0x1f) ^ seed + prod);

            for (int k = 2; k >= 0; k--) {
                // Three rounds, k = 2, 1, 0. The unsigned shift of acc is compared with 26 to
                // choose which term is XORed into z.
                z ^= acc >>> (k & 0x1f) <= 26 ? z + acc - (Integer.lowestOneBit(z) ^ acc)
                        : Integer.rotateRight(z, z & 0x1f) ^ (Integer.reverse(k) ^ z);
            }

            // Parsed as z ^ (z - seed).
            b = z ^ z - seed;

            int m = Integer.rotateLeft(acc, 3) ^ seed ^ b;
            long out = ((long) m << 32) ^ (acc & 0xFFFFFFFFL);

            list.add(out);
        }
        return list;
    }

    /**
     * Folds the first 32 longs into a 64-bit value, with a switch on (seed + state) & 3 choosing
     * how each folded value enters.
     */
    public long hashLongsAlt(long[] values) {
        int seed = state;
        int acc = 150478489;
        int b = Integer.reverse(seed) ^ 0x8f81e99;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = (int) (v ^ (v >>> 32));

            int u;
            // Values 2 and 3 both take the default arm.
            switch ((seed + state) & 3) {
                case 0 -> u = seed - state + (seed << (state & 0x1f));
                // Parsed as seed + acc + ((t | acc) ^ (acc & 0x3d9)).
                case 1 -> u = seed + acc + ((t | acc) ^ acc & 0x3d9);
                default -> u = state + acc - b * t;
            }

            int w = seed - (u >>> (seed & 0x1f));
            seed = w + (w - acc - (Integer.reverse(acc) ^ acc));

            b = (u + u) * 759 ^ u;
            // When b's low five bits are zero, this subtracts acc from itself and acc becomes 0.
            acc -= acc >>> (b & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 21) ^ seed ^ b) in the high word, over the unsigned acc in
        // the low word.
        return (long) (Integer.rotateLeft(acc, 21) ^ seed ^ b) << 32 ^ acc & 0xffffffffL;
    }
}
