/*
 * Computes seeded 32-bit mixes over ints, strings, int/long/double/byte arrays, 2-D int arrays and
 * string maps, returning hashes, printable strings, split pieces, bucket counts and re-keyed maps.
 * Each method copies seed and fixed constants into locals such as b, c and d, then updates them
 * with wrapping add, xor, shift, rotate and multiply steps, typically once per element. Methods
 * share no state except the seed field, and none of them writes it. Inputs are bounded before the
 * loop: strings to their first 64 characters, one-dimensional arrays to 32 entries and 2-D arrays
 * to 16 rows of 16 cells, with null treated as empty. Several methods pack their final words into
 * a long with the same high/low layout.
 */
package app.hash97;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over strings, arrays and maps. Every result depends
 * only on the arguments and on {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Public and mutable: every method reads it at call time and several read it again inside
     * their loops, so changing it between calls changes what later calls return, and a change made
     * from another thread during a call can be seen partway through it.
     */
    public int seed = 338601;
    /**
     * Inside digestKeys, hashStringSeeded and hashStringMix a parameter named salt shadows this
     * field, so those methods use the argument, not this value.
     */
    public final long salt;

    public HashMixer3() {
        salt = 717734564L;
    }

    /**
     * Maps up to the first 64 characters to a string of the same length made of printable ASCII;
     * null gives an empty string. State b and c carries from character to character, so each
     * output character depends on its input character and every character processed before it.
     */
    public String hashToText(String text) {
        int b = seed;
        int c = 0x2ac7c3f2 ^ Integer.reverseBytes(b);
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks indices limit-1 down to 0, so the first 64 characters are read in reverse; for
            // a 70-character input, indices 64 to 69 are never read and output position 0 comes
            // from input index 63.
            char ch = safeValue.charAt(limit - 1 - i);
            // Built from b before b is overwritten two lines down; next must also read the old c
            // before c is replaced, so these statements must stay in this order.
            int doubled = (b + b) * 783;
            int next = c - (doubled + ch) * 309;
            b = Integer.reverseBytes(ch) ^ doubled;
            c = next - (doubled ^ next);
            int mixed = c ^ b;
            int code;
            // c - ch is computed with wrap-around, so a c just above Integer.MIN_VALUE wraps to a
            // large positive difference and takes the else branch.
            if (c - ch < 25) {
                int sum = mixed + (Integer.reverseBytes(c) ^ b);
                // Addition binds before xor, so this is sum ^ ((b << (seed & 31)) + (bitCount(c) ^
                // sum)).
                code = sum ^ (b << (seed & 0x1f)) + (Integer.bitCount(c) ^ sum);
            } else {
                code = mixed - (c ^ mixed);
            }
            // The low six bits (0..63) are shifted up by 32, so every output char lies between ' '
            // (32) and '_' (95); low bits 0 give a space and 63 give '_'.
            out.append((char) (((Integer.rotateLeft(code - (c - seed - (ch + b) * 177), 13) ^ b ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one running 64-bit value per element for the first 32 values; null gives a
     * zero-length array. out[i] is the wrapping sum of the per-element words for indices 0..i, so
     * the output for a shorter array is a prefix of the output for a longer array with the same
     * leading values.
     */
    public long[] prefixHashes(int[] values) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c48b;
        int d = 717735051;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sig = 0;
        for (int i = 0; i < limit; i++) {
            // Each value enters the state only through this signed comparison against c + b, which
            // may wrap; the result chooses whether b and c or d is updated.
            if (c + b >= values[i]) {
                // & binds before ^, so the right side is b ^ (b & 0x19d), which is b with bits
                // 0x19d cleared; subtracting it leaves b & 0x19d, e.g. b = 0x3ff becomes 0x3ff -
                // 0x262 = 0x19d.
                b -= (b | b) ^ b & 0x19d;
                c ^= Integer.rotateRight(b, b & 0x1f);
            } else {
                d -= b * c;
            }
            c ^= d;
            // Parses as b ^ ((d ^ b) + (d << (d & 31))).
            int shifted = b ^ (d ^ b) + (d << (d & 0x1f));
            b = shifted - ((seed | shifted) ^ shifted & 0x267);
            d += (c + b) * 511;
            // Packs two ints into one long: the int (rotateLeft(d, 15) - c) ^ b is shifted into
            // the high word, and d & 0xffffffffL supplies the low word unsigned, so d = -1 gives a
            // low word of 0xffffffff rather than setting all 64 bits; sig then wraps on overflow.
            sig += (long) (Integer.rotateLeft(d, 15) - c ^ b) << 32 ^ d & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Hashes the top-left block of up to 16x16 cells row by row; a null matrix gives the value for
     * no cells, null rows are skipped and ragged rows use their own length capped at 16.
     */
    public long hashMatrix(int[][] matrix) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c2b6;
        int d = 717734582;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                int mix = c + (d + c ^ ((d | seed) ^ d & 0x299));
                // v multiplies both terms, so a zero cell adds nothing to d here, while the rounds
                // below still advance d.
                d += v * mix ^ (d ^ c) * v;
                // d ^ d is zero, so b is rebuilt from highestOneBit(seed) and mix alone, dropping
                // its previous value.
                b = (d ^ d) + (Integer.highestOneBit(seed) ^ mix);
                for (int k = 3; k > 0; k--) {
                    int step = d + (Integer.lowestOneBit(d) ^ mix);
                    d = step + (seed + mix + mix * step);
                }
                // Parses as (b | mix) ^ (b & 0xe4) ^ ((d | b) ^ (d & 0x11c)), because & binds
                // before ^.
                c = (b | mix) ^ b & 0xe4 ^ ((d | b) ^ d & 0x11c);
                for (int k = 4; k > 0; k--) {
                    // The product wraps, so this signed test depends on the low 32 bits of (seed +
                    // d) * 329, not on the magnitude of d.
                    if ((seed + d) * 329 <= 28) {
                        d -= b * d ^ (Integer.reverse(b) ^ b);
                    } else {
                        c = (c + b) * 753 - (d + b) * 223;
                    }
                }
            }
        }
        // Same layout as prefixHashes: the high word is (rotateLeft(d, 6) + c) ^ b and the low
        // word is d read as unsigned.
        return (long) (Integer.rotateLeft(d, 6) + c ^ b) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive pieces; joining the pieces
     * gives that prefix reversed. A piece ends where the state test below passes and the leftover
     * tail becomes the last piece, so no piece is empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c626;
        int d = 717735462;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(limit - 1 - i);
            // Four rounds fold the bit-reversed character into c, each multiplying step by (1 +
            // seed) with wrap-around.
            for (int k = 4; k > 0; k--) {
                int step = c ^ Integer.reverse(ch);
                c = step + seed * step;
            }
            // b - b cancels, so d becomes d - (d ^ c).
            d += b - b - (d ^ c);
            int next = b + (Integer.reverseBytes(seed) ^ c);
            c += seed ^ d ^ (Integer.highestOneBit(d) ^ c);
            b = next - Integer.rotateLeft(d, c & 0x1f);
            cur.append(ch);
            // The mask 5 tests bits 0 and 2 only; a cut needs both to be clear.
            if (((Integer.rotateLeft(d, 27) - c ^ b) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through three rounds on d, then a fixed chain of shifts and
     * rotations, reading no arrays and allocating nothing.
     */
    public int mixInt(int value) {
        int b = value ^ seed;
        int c = Integer.reverse(b) ^ 0x2ac7c50e;
        int d = 717735182;
        for (int i = 3; i > 0; i--) {
            int step;
            // Parses as ((b | seed) ^ (b & 0x30c)) > c, a signed comparison.
            if (((b | seed) ^ b & 0x30c) > c) {
                int diff = c - d;
                // diff ^ diff is zero, so this branch leaves d unchanged for the round.
                step = diff ^ diff;
            } else {
                step = b ^ d;
            }
            d += step;
        }
        // Parses as (b ^ (b << s)) << s with s = seed & 31, so the low s bits of shifted are zero;
        // s = 0 gives b ^ b = 0.
        int shifted = (b ^ b << (seed & 0x1f)) << (seed & 0x1f);
        int mixed = shifted + (c ^ shifted) ^ d;
        // Under wrap-around arithmetic this equals -mixed - (mixed ^ d).
        int folded = mixed - (mixed + mixed + (mixed ^ d));
        int rotated = Integer.rotateLeft(d, d & 0x1f);
        // Parses as folded ^ ((c >> (folded & 31)) - c) ^ rotateLeft(d, 11) ^ rotated.
        return folded ^ (c >> (folded & 0x1f)) - c ^ Integer.rotateLeft(d, 11) ^ rotated;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are prefix + key + a hex
     * tag; a null source gives an empty map, a null prefix acts as "", and null keys or values
     * become the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x2ac7c431;
        int d = 717734961;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // c and d carry over from entry to entry, so the same key can get a different tag
            // depending on its position in the source's iteration order.
            c -= (b - (d ^ b) ^ d) - (c >>> (d & 0x1f));
            d -= (Integer.reverseBytes(c) ^ d) - d * 45 - c;
            b = c ^ kh;
            // toHexString prints the tag unsigned and lowercase without leading zeros, so it has 1
            // to 8 characters; when two entries build the same string, the later put replaces the
            // earlier value.
            String safeKey = safePrefix + k + Integer.toHexString(Integer.rotateLeft(d, 16) + c ^ b);
            out.put(safeKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scatters the first 64 characters, read in reverse, over three buckets; each character adds a
     * weight from 1 to 4, so for n characters the totals sum to between n and 4n.
     */
    public int[] countBuckets(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c4d5;
        int d = 717735125;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(limit - 1 - i);
            b += seed * d + (b + ch) * 977;
            for (int k = 0; k < 2; k++) {
                // (c | c) ^ (c & 0x28) is c with bits 0x28 cleared, which is added to c; c = 0x28
                // adds 0 and c = 0x29 adds 1.
                c += (c | c) ^ c & 0x28;
            }
            int doubled = c + c;
            // doubled is compared with the updated b; in the equal case b is left as it is and d
            // is changed instead.
            if (doubled != b) {
                b ^= doubled ^ d * ch;
            } else {
                d += (c | d) ^ c & 0x3db;
            }
            int step = c - (b + c) * 935;
            c = ch * step ^ d - step;
            d = seed * c - (b >>> (c & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 3, so the index is 0, 1 or 2;
            // (c & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(d, 11) ^ b ^ c) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Weighted count over ten buckets, reading the first 64 characters in order; each character
     * gets a fresh two-slot array of products.
     */
    public int[] charHistogram(String text) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x2ac7c2d8;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < limit; i++) {
            int[] products = new int[2];
            char ch = safeValue.charAt(i);
            int step = c - (b + 717734616) * 499;
            int mixed = b + ((step + step) * 203 ^ ((0x2ac7c2d8 | b) ^ 0x50));
            int shifted = step - (step - seed + (step >> (seed & 0x1f)));
            // b = mixed - mixed * mixed, wrapping on overflow.
            b = mixed - mixed * mixed;
            c = shifted ^ (717734616 << (shifted & 0x1f)) + (shifted + b);
            products[0] = 717734616 * b;
            products[1] = ch * 717734616;
            // Both products are folded in order as b += p ^ b, the second slot carrying the
            // character, so swapping the slots changes the result.
            for (int k = 0; k < 2; k++) {
                b += products[k] ^ b;
            }
            // The index is 0..9 once the sign bit is cleared; the weight added is 1 to 4.
            int bucket = ((Integer.rotateLeft(717734616, 7) - c ^ b) & 0x7fffffff) % 10;
            hist[bucket] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows from top to bottom, but within each row visits the first min(length,
     * 16) cells from last to first; null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x2ac7c2d1;
        int d = 717734609;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // For a row of length 20, cols is 16 and cells are read at indices 15 down to 0.
                int v = grid[r][cols - 1 - col];
                int mix = d + seed * d;
                int rot = (c + Integer.rotateLeft(mix, c & 0x1f) + mix) * 635 ^ (b + b) * 755;
                for (int k = 0; k < 4; k++) {
                    int shift = mix & 0x1f;
                    // Shift binds before <=, so this compares rot << shift, a signed value that
                    // can wrap, with 18; the else branch rotates rot by the same amount instead.
                    if (rot << shift <= 18) {
                        mix ^= (rot + v) * 341 ^ (mix + mix) * 99;
                    } else {
                        rot = Integer.rotateLeft(rot, shift);
                    }
                }
                d = mix + (b + rot) * 421;
                int extra;
                // Signed test that decides whether b, rot and extra are all rebuilt from d or only
                // extra is derived from b and v.
                if ((b ^ d) <= b) {
                    b ^= Integer.reverse(b) ^ d;
                    rot = d << (seed & 0x1f);
                    extra = d * b;
                } else {
                    // Subtraction runs before xor and rot - rot is zero, so extra is b << (v &
                    // 31).
                    extra = b << (v & 0x1f) ^ rot - rot;
                }
                c = rot + extra;
            }
        }
        return (long) (Integer.rotateLeft(d, 11) ^ b ^ c) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Re-keys a map the way prefixKeys does but with a different per-entry mix; the salt parameter
     * shadows the field, and a null salt acts as "".
     */
    public Map<String, String> digestKeys(Map<String, String> source, String salt) {
        int b = seed;
        int c = 0x2ac7c620 ^ Integer.reverseBytes(b);
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mix = seed ^ b;
            // Wrapping signed test on (mix + mix) * 621; the else branch resets b from c and the
            // key hash and leaves mix as seed ^ b.
            if ((mix + mix) * 621 >= 22) {
                int shift = c & 0x1f;
                // Addition binds before xor, giving mix ^ (rotateRight(c, shift) + (c + kh)) ^ ((c
                // >> shift) + 0).
                mix = mix ^ Integer.rotateRight(c, shift) + (c + kh) ^ (c >> shift) + (b - b);
            } else {
                b = c - kh;
            }
            int base = seed ^ b;
            int sum = c + mix;
            int step = b ^ base - sum * 817;
            int h;
            // Both branches form h as step xored with another term, so step's bits reach h
            // whichever branch runs.
            if ((c + step) * 873 <= c) {
                h = step ^ (Integer.highestOneBit(step) ^ c) - (mix - seed);
            } else {
                h = step ^ sum * 979;
            }
            // c - c is zero, so c is xored with h rotated right by mix & 31.
            c ^= Integer.rotateRight(h, mix & 0x1f) ^ c - c;
            b = kh * h - ((h | mix) ^ mix & 0x25e);
            // As in prefixKeys, the tag is 1 to 8 lowercase hex digits, and a later entry that
            // builds the same key replaces the earlier value.
            out.put(safeSalt + k + Integer.toHexString(Integer.rotateLeft(mix, 9) - c ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array; a piece ends
     * when the three low bits of the test value are clear, a non-empty tail is kept, and null or
     * empty input gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int b = seed;
        int c = 0x2ac7c4cf ^ Integer.reverseBytes(b);
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            int zero = b - b;
            c += ((c | b) ^ c & 0x290) + zero;
            int mix = (b + c) * 667;
            // Parses as (mix - ch) & 3, a value in 0..3 that picks one of the four numbered cases.
            switch (mix - ch & 3) {
                case 0:
                    // Subtracts rotateLeft(mix, seed & 31) - mix * mix from mix, with wrapping.
                    mix -= Integer.rotateLeft(mix, seed & 0x1f) - mix * mix;
                    break;
                case 1:
                    mix ^= c ^ c;
                    break;
                case 2:
                    mix = Integer.rotateLeft(mix, seed & 0x1f) + zero;
                    break;
                case 3:
                    c += mix ^ ch;
                    break;
                default:
                    c ^= Integer.rotateLeft(c, ch & 0x1f) ^ b + mix;
                    break;
            }
            // Parses as ((b | mix) ^ (b & 0x20b)) != mix; only the unequal case changes mix and b.
            if (((b | mix) ^ b & 0x20b) != mix) {
                mix -= b << (b & 0x1f);
                b -= Integer.highestOneBit(seed) ^ mix;
            } else {
                c ^= Integer.rotateRight(b, c & 0x1f);
            }
            // Parses as mix + ((mix - b) ^ (lowestOneBit(seed) ^ mix)).
            int folded = mix + (mix - b ^ (Integer.lowestOneBit(seed) ^ mix));
            cur.append(ch);
            if (((Integer.rotateLeft(folded, 30) ^ b ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes a string with a caller salt; the parameter shadows the field, and b starts from salt
     * ^ seed, so two salts that differ in one bit give starting states that differ in that bit.
     */
    public int hashStringSeeded(String text, int salt) {
        int b = salt ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c428;
        int d = 717734952;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        for (int i = 0; i < limit; i++) {
            safeValue.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Parses as ((seed | c) ^ (c & 0xb4)) != 25; each of the three rounds updates
                // either c or d.
                if (((seed | c) ^ c & 0xb4) != 25) {
                    c = (c + d) * 567;
                } else {
                    d += (Integer.reverseBytes(c) ^ c) + Integer.rotateLeft(d, c & 0x1f);
                }
            }
            // d ^ d is zero, so step = b - (seed + c) * 305.
            int step = b - (d ^ d) - (seed + c) * 305;
            b = step - (d << (step & 0x1f));
            for (int k = 2; k > 0; k--) {
                // c ^ k equals k exactly when c is 0, so the d branch runs only when c == 0;
                // otherwise b gains reverse(k) ^ d for k = 2 and then k = 1.
                if ((c ^ k) == k) {
                    d ^= (c << (seed & 0x1f)) + ((c | c) ^ c & 0x1d1);
                } else {
                    b += Integer.reverse(k) ^ d;
                }
            }
        }
        // Returns (rotateLeft(d, 12) - c) ^ b.
        return Integer.rotateLeft(d, 12) - c ^ b;
    }

    /**
     * Combines two ints with seed through one pass of the first loop and four of the second, with
     * no arrays or allocation.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x2ac7c2c8;
        int e = 717734600;
        for (int i = 1; i > 0; i--) {
            // Parses as (e + c) ^ (e ^ (e & 0x32e)); the second operand is e with bits 0x32e
            // cleared.
            e = e + c ^ ((e | e) ^ e & 0x32e);
            c -= (Integer.highestOneBit(e) ^ c) + (e >> (0x1f & seed));
        }
        // + binds before ^, so this is ((a + e) * 31 + (reverseBytes(e) ^ e)) ^ e.
        int folded = (a + e) * 31 + (Integer.reverseBytes(e) ^ e) ^ e;
        for (int k = 0; k < 4; k++) {
            d += Integer.rotateLeft(c, c & 0x1f) ^ Integer.rotateLeft(c, seed & 0x1f);
            // d changes each round, so folded loses a different (seed | d) ^ (d & 0x3d5) on each
            // of the four rounds.
            folded -= (seed | d) ^ d & 0x3d5;
        }
        // c minus (c ^ lowestOneBit(c)) equals lowestOneBit(c): for c = 12 (binary 1100) that is
        // 12 - 8 = 4, and c = 0 gives 0.
        int low = c + ((c ^ c) - (Integer.lowestOneBit(c) ^ c));
        // d ^ (d >>> (seed & 31)); the unsigned shift fills with zeros instead of copying the sign
        // bit.
        int high = d ^ d >>> (seed & 0x1f);
        // Returns (rotateLeft(folded, 31) - high) ^ low; rotating left by 31 is the same as
        // rotating right by 1.
        return Integer.rotateLeft(folded, 31) - high ^ low;
    }

    /**
     * Mixes two ints with seed; b enters only through c = a ^ b ^ seed, while a also feeds mix,
     * shift and the final expression.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverse(c) ^ 0x2ac7c5c2;
        int e = 717735362;
        for (int i = 4; i > 0; i--) {
            // (d | d) ^ (d & 0x1c6) is d with bits 0x1c6 cleared.
            c = (d | d) ^ d & 0x1c6;
            // The two d terms cancel, leaving reverseBytes(c) ^ c.
            e = Integer.reverseBytes(c) ^ d ^ (d ^ c);
        }
        int base = e + ((d | e) ^ d & 0x35e);
        int mix = c + (base * a - (base + base));
        int square = base + mix * mix;
        // square * seed equals square exactly when square * (seed - 1) is zero modulo 2^32.
        if (square * seed == square) {
            Integer.rotateRight(mix, seed & 0x1f);
        } else {
            // Folds mix and seed into d before the tail is built.
            d ^= (d + mix) * 819 - (mix - seed);
        }
        int total = seed + square;
        int shift = a & 0x1f;
        int tail = total + (d >> shift);
        // shift is a & 31 and is used both in tail, as d >> shift, and here, as square << shift.
        return Integer.rotateLeft(square, 8) - (d + ((square << shift) + (a + tail) * 775)) ^ tail;
    }

    /**
     * Splits the first 64 characters in order; a cut happens when bits 1 and 2 of the test value
     * are both clear, and a non-empty tail becomes the last piece.
     */
    public List<String> splitByHash(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c60c;
        int d = 717735436;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            // d ^ d is zero, so mix = d + ((b | c) ^ (b & 0x3af)).
            int mix = d + ((b | c) ^ b & 0x3af ^ (d ^ d));
            c ^= mix + b;
            for (int k = 0; k < 4; k++) {
                // In each of four rounds, the wrapping signed test on (c + mix) * 761 decides
                // whether b or mix is updated from the other.
                if ((c + mix) * 761 < mix) {
                    b = b ^ Integer.highestOneBit(c) ^ ((mix | c) ^ mix & 0x175);
                } else {
                    mix ^= c ^ b;
                }
            }
            d = (mix ^ b + mix) + (c - c ^ ((seed | b) ^ b & 0x6e));
            for (int k = 4; k > 0; k--) {
                // Compares d ^ k with b for k = 4 down to 1; either d grows from b and c or c
                // loses (reverseBytes(seed) ^ d) + (seed ^ b).
                if ((d ^ k) < b) {
                    d += d ^ b ^ c + d;
                } else {
                    c -= (Integer.reverseBytes(seed) ^ d) + (seed ^ b);
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(d, 18) ^ b ^ c) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns one running 64-bit word per position for up to 32 positions, packed and summed like
     * prefixHashes; null gives a zero-length array.
     */
    public long[] cumulativeMix(int[] values) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x2ac7c517;
        int d = 717735191;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sig = 0;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int k = 1; k > 0; k--) {
                // Parses as d ^= (b + seed) ^ (d + c); the loop body runs once.
                d ^= b + seed ^ d + c;
                c ^= b - seed - (Integer.reverse(seed) ^ d);
            }
            int rot = d + Integer.rotateRight(d, d & 0x1f);
            int shift = b & 0x1f;
            // (c | c) ^ (c & 0xd3) is c with bits 0xd3 cleared.
            int mix = rot + (((c | c) ^ c & 0xd3) + Integer.rotateLeft(rot, shift));
            d = mix ^ ((mix | b) ^ mix & 0xa0) + Integer.rotateRight(mix, shift);
            // Accumulated with wrapping long addition, so later entries can overflow without
            // error.
            sig += (long) (Integer.rotateLeft(d, 29) ^ b ^ c) << 32 ^ d & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Produces one printable character per position for up to 64 positions, each between 32 and 95
     * as in hashToText; null gives an empty string.
     */
    public String hashToAscii(String text) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c545;
        int d = 717735237;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            safeValue.charAt(limit - 1 - i);
            int doubled = b + b;
            // d and c both read the old b, so these two lines must run before b is reassigned.
            d += doubled * 925;
            c += b + seed;
            b = doubled * 13;
            for (int k = 0; k < 2; k++) {
                b = c + b - (b ^ Integer.highestOneBit(d));
            }
            for (int k = 0; k < 2; k++) {
                int step = (b + b) * 621;
                // Parses as step + ((d << (c & 31)) ^ (d ^ step)).
                b = step + (d << (c & 0x1f) ^ (d ^ step));
            }
            int code = Integer.rotateLeft(d, 24) + c ^ b;
            out.append((char) ((code & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to the first 32 values and returns the last index whose state test equals target;
     * it returns -1 when none match or values is null or empty.
     */
    public int lastIndexMatch(int[] values, int target) {
        int b = seed ^ target;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c323;
        int d = 717734691;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // The rotated b masked to 0..3 picks the branch: 0 rewrites d, 1 leaves c and d
            // unchanged, and 2 or 3 reach the default, which changes c.
            switch (Integer.rotateLeft(b, c & 0x1f) & 3) {
                case 0:
                    d = seed ^ c ^ d;
                    break;
                case 1:
                    break;
                default:
                    c -= b & 0x333 ^ (b | c) ^ (Integer.reverse(c) ^ b);
                    break;
            }
            int either = c | d;
            int masked = c & 0x346 ^ either;
            b = masked - (Integer.rotateRight(d, d & 0x1f) + (d >>> (masked & 0x1f)));
            // Each value enters only here, scaled by the new b; c carries forward, so the test at
            // index i also reflects all earlier values.
            c -= v * b - (either ^ d & 0x2de);
            // Tests (rotateLeft(d, 8) - c) ^ b for exact equality with target; the scan does not
            // stop, so a later match overwrites idx.
            if ((Integer.rotateLeft(d, 8) - c ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Assigns up to the first 32 values to buckets 0..14 in a TreeMap, so iteration yields buckets
     * in ascending order and only buckets that received a member appear; null input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x2ac7c57a;
        int d = 717735290;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are visited from the end of the range back to the start, so each bucket list
            // holds its members in reverse array order.
            int v = values[limit - 1 - i];
            c += Integer.reverseBytes(seed) ^ b ^ (c ^ d);
            int mix = d + ((seed + c) * 935 + (Integer.reverseBytes(v) ^ c));
            for (int k = 0; k < 3; k++) {
                if (mix << (b & 0x1f) >= b) {
                    c ^= b + mix;
                } else {
                    c += b + b - (b >>> (seed & 0x1f));
                }
            }
            d = mix ^ (c + mix) * 309 - Integer.rotateRight(b, v & 0x1f);
            for (int j = 3; j > 0; j--) {
                if ((c + d) * 731 < d) {
                    // c - (c + b) leaves c = -b.
                    c -= c + b;
                } else {
                    // b - b sets b to 0 for the remaining rounds.
                    b -= b;
                }
            }
            b = b ^ Integer.rotateRight(b, c & 0x1f) ^ d << (d & 0x1f);
            // The index is 0..14 once the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(d, 25) + c ^ b) & 0x7fffffff) % 15;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // Lists store v ^ c using the current c, not the input values.
            int member = v ^ c;
            bucketList.add(member);
        }
        return groups;
    }

    /**
     * Folds the first 64 characters in order into an int; b starts from seedOverride ^ seed, so
     * seedOverride equal to seed starts b at 0.
     */
    public int foldString(String text, int seedOverride) {
        int b = seedOverride ^ seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c34e;
        int d = 717734734;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            int step = b - Integer.rotateLeft(c, ch & 0x1f);
            // (d | d) ^ (d & 0x1a4) is d with bits 0x1a4 cleared, so grown is d plus that value.
            int grown = d + ((d | d) ^ d & 0x1a4);
            d = grown - (c ^ grown ^ (step ^ ch));
            // step - step is zero, so same equals step.
            int same = step + (step - step);
            c = Integer.reverse(ch) ^ same;
            // Parses as ((c | same) ^ (c & 0x170)) < 29, a signed test.
            if (((c | same) ^ c & 0x170) < 29) {
                b = same - ((seed | same) ^ same & 0x23a);
                // Arithmetic shift by c & 31: when c is negative and the shift is 31, d becomes
                // -1.
                d = c >> (c & 0x1f);
            } else {
                b = same ^ (Integer.highestOneBit(same) ^ d);
            }
        }
        return Integer.rotateLeft(d, 30) + c ^ b;
    }

    /**
     * Starts from MixHasher5's mixInt of x xored with seed, then runs a fixed chain of expressions
     * with no loop over data.
     */
    public int mixViaHelper(int x) {
        int b = new MixHasher5().mixInt(x) ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c3bd;
        int d = b + 717734845;
        // Parses as (d - c) ^ (717734845 * seed) ^ 0x2ac7c3bd, with the multiplication wrapping.
        int mixed = d - c ^ 717734845 * seed ^ 0x2ac7c3bd;
        // Parses as (mixed & 0xea) ^ (mixed | seed).
        int mask = mixed & 0xea ^ (mixed | seed);
        int rounds = 2;
        int product;
        do {
            product = d * mask;
        } while (--rounds > 0);
        int tail = product + ((Integer.bitCount(product) ^ product) - (seed + product));
        // Addition binds first: d ^ (rotateLeft(mask, 10) + tail).
        return d ^ Integer.rotateLeft(mask, 10) + tail;
    }

    /**
     * Returns a new array of min(length, 32) bytes; null gives a zero-length array and the input
     * is only read.
     */
    public byte[] scrambleBytes(byte[] input, int seedOverride) {
        int b = seedOverride ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c377;
        int d = 717734775;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Bytes widen with their sign, so v lies in -128..127 and 0xff arrives as -1.
            int v = input[i];
            b = b + ((c | c) ^ c & 0x2a7 ^ (Integer.bitCount(seed) ^ c)) + (d + c);
            // ((b | d) ^ (b & 0x2e7)) & 3 is 0..3: values 0 to 2 go to the numbered cases and 3 to
            // the default.
            switch (((b | d) ^ b & 0x2e7) & 3) {
                case 0:
                    b = Integer.lowestOneBit(d) ^ d;
                    break;
                case 1:
                    c = (d << (seed & 0x1f)) - (b + b);
                    break;
                case 2:
                    d ^= v ^ b;
                    break;
                default:
                    // b ^ b is zero, so together with the next line d ends as c - v.
                    d = b ^ b;
                    d ^= c - v;
                    break;
            }
            d -= seed * c ^ c + d;
            // c + (d - c) leaves c equal to d.
            c += d - c;
            // The cast keeps only the low 8 bits of (rotateLeft(d, 20) - c) ^ b.
            out[i] = (byte) (Integer.rotateLeft(d, 20) - c ^ b);
        }
        return out;
    }

    /**
     * Five-bucket weighted count over the first 64 characters in order; each character adds 1 to 4
     * to one bucket.
     */
    public int[] fiveBucketCounts(String text) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c61e;
        int d = 717735454;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            // A fresh four-slot array for each character; the slots are folded into d in order
            // 0..3.
            int[] vals = new int[4];
            char ch = safeValue.charAt(i);
            int base = c + (b ^ d);
            int mix = b ^ (Integer.rotateLeft(base, b & 0x1f) ^ (Integer.reverse(ch) ^ base));
            int spread = (Integer.bitCount(base) ^ base) - (base & 0x342 ^ (base | ch));
            c = mix >> (seed & 0x1f) ^ spread;
            // first keeps vals[0] for the b update at the end of the step.
            int first = vals[0] = c + ch;
            // c with bits 0x10e cleared.
            vals[1] = (c | c) ^ c & 0x10e;
            vals[2] = (d + mix) * 899;
            vals[3] = (ch + mix) * 991;
            for (int k = 0; k < 4; k++) {
                int val = vals[k];
                d ^= (d + val) * 497 + Integer.rotateRight(c, val & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                // Signed test with shift count mix & 31; mix changes every round, so later rounds
                // can take the other branch.
                if (d >> (mix & 0x1f) > mix) {
                    mix += Integer.rotateLeft(mix, seed & 0x1f) - (Integer.reverse(d) ^ mix);
                } else {
                    mix ^= (c << (seed & 0x1f)) - (c + mix);
                }
            }
            b = mix - ((c | d) ^ c & 0x1e2 ^ first);
            // The index is 0..4 once the sign bit is cleared; the weight is 1 to 4.
            buckets[((Integer.rotateLeft(d, 23) - c ^ b) & 0x7fffffff) % 5] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in order; a cut happens whenever bit 1 of the test value is
     * clear, and a non-empty tail becomes the last piece.
     */
    public List<String> splitSegments(String text) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c382;
        int d = 717734786;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            d += b << (b & 0x1f);
            // Parses as (c ^ ((d - b) ^ ((d | seed) ^ (d & 0x316)))) - ((d | seed) ^ (d & 0x368)).
            c = (c ^ (d - b ^ ((d | seed) ^ d & 0x316))) - ((d | seed) ^ d & 0x368);
            for (int k = 0; k < 3; k++) {
                // d and b are fixed during this loop, so it adds (d | b) ^ (d & 0x2db) three times
                // over, which is the same as adding that amount times three.
                c += (d | b) ^ d & 0x2db;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(d, 23) ^ b ^ c) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds up to the first 32 longs into one long packed like hashMatrix; null gives the value
     * for no elements.
     */
    public long foldLongs(long[] values) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c57f;
        int d = 717735295;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Xor of the high and low words: v = 0x0000000500000003 gives 5 ^ 3 = 6, and any v
            // with equal halves folds to 0.
            int folded = (int) (v ^ v >>> 32);
            // b becomes b - b * b, wrapping.
            b -= b * b;
            // Parses as (c + b) & 3, selecting one of the four branches.
            switch (c + b & 3) {
                case 0:
                    c *= d;
                    break;
                case 1:
                    c -= Integer.rotateLeft(b, b & 0x1f) - (b ^ d);
                    break;
                case 2:
                    b ^= Integer.rotateRight(b, b & 0x1f);
                    break;
                default:
                    b -= seed;
                    break;
            }
            // Parses as d ^ (b * folded).
            int mixed = d ^ b * folded;
            d = mixed + mixed;
            c -= Integer.rotateLeft(c, folded & 0x1f) + (b - d);
            for (int k = 2; k > 0; k--) {
                int step = d - seed * c;
                // Parses as step ^ ((c + step) * 881 + (c >>> (b & 31))).
                d = step ^ (c + step) * 881 + (c >>> (b & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(d, 9) + c ^ b) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input multiplied and divided by
     * positive factors taken from its bits and the running state; null gives a zero-length array.
     */
    public double[] scaleDoubles(double[] values) {
        int b = seed;
        int c = 0x2ac7c3a0 ^ Integer.reverseBytes(b);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double v = values[i];
            // Casting the raw long keeps only the low 32 bits, which hold the low mantissa bits;
            // 1.0, 2.0 and 0.5 all give bits = 0.
            int bits = (int) Double.doubleToLongBits(v);
            // Parses as (lowestOneBit(bits) ^ b) - c * bits.
            int step = (Integer.lowestOneBit(bits) ^ b) - c * bits;
            c = (b ^ b) + (step + b);
            int scale = step + (b >>> (seed & 0x1f));
            b -= (c + bits) * 515 + (c + b);
            // Shift before &: (b << (c & 31)) & 3, so any shift count of 2 or more yields 0 and
            // picks case 0.
            switch (b << (c & 0x1f) & 3) {
                case 0:
                    scale = (b + bits) * 967 ^ bits * c;
                    break;
                case 1:
                    c = b + b ^ bits * b;
                    break;
                default:
                    b += Integer.rotateLeft(b, scale & 0x1f) - (c - c);
                    break;
            }
            // The multiplier (x & 0x7f) + 1.0 is 1 to 128 and the divisor |c| + 1 is at least 1; c
            // is cast to double before abs, so Integer.MIN_VALUE gives 2147483649.0 without
            // overflowing. Both factors are positive, so sign, zero, NaN and infinity carry
            // through, but v is multiplied before the division, so a very large finite v can
            // become infinite.
            out[i] = v * (((Integer.rotateLeft(scale, 27) - c ^ b) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with a caller salt; the parameter shadows the field
     * and b starts from seed ^ salt.
     */
    public int hashStringMix(String text, int salt) {
        int b = seed ^ salt;
        int c = Integer.bitCount(b) ^ 0x2ac7c57c;
        int d = 717735292;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            b ^= (c + ch) * 381;
            // Parses as seed ^ d ^ (b - seed).
            c = seed ^ d ^ b - seed;
            int either = c | b;
            for (int k = 0; k < 4; k++) {
                // Four rounds on d, each reading the d left by the round before.
                d -= (d + c) * 961 + (c ^ b);
            }
            // (seed + b) & 3 picks the branch.
            switch (seed + b & 3) {
                case 0:
                    // c - c is zero, so d gains b << (d & 31).
                    d += b << (d & 0x1f) ^ c - c;
                    break;
                case 1:
                    b -= (d >> (d & 0x1f)) - (b + b) * 249;
                    break;
                case 2:
                    d = b + c;
                    break;
                default:
                    // Parses as either ^ (c & 0x2b) ^ ((c | ch) ^ (c & 0x275)).
                    d ^= either ^ c & 0x2b ^ ((c | ch) ^ c & 0x275);
                    break;
            }
            // Every character ends by subtracting ch + b from d, whichever branch ran.
            d -= ch + b;
        }
        return Integer.rotateLeft(d, 26) + c ^ b;
    }

    /**
     * Splits the first 64 characters in order; a cut happens when bits 0 and 2 of the test value
     * are both clear, and a non-empty tail becomes the last piece.
     */
    public java.util.List<String> splitRuns(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c3a7;
        int d = 717734823;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            Integer.bitCount(c);
            for (int k = 0; k < 4; k++) {
                b -= Integer.rotateRight(d, c & 0x1f);
            }
            // Parses as d ^ ((c ^ b) - (d + b) * 137).
            int step = d ^ (c ^ b) - (d + b) * 137;
            // step - step is zero, so d becomes step - rotateLeft(c, b & 31).
            d = step - (Integer.rotateLeft(c, b & 0x1f) ^ step - step);
            // The character shifts b right arithmetically by ch & 31; besides being appended, this
            // is the only place the character is used.
            c = c + (b >> (ch & 0x1f)) - ((b | d) ^ b & 0x2ee);
            for (int k = 0; k < 4; k++) {
                d = (c + b) * 273;
                b -= (d >> (d & 0x1f)) + (c << (seed & 0x1f));
            }
            cur.append(ch);
            if (((Integer.rotateLeft(d, 16) ^ b ^ c) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Builds a mix from a, b and seed, then runs Euclid's algorithm on two positive longs built
     * from |a| and |b| and returns their greatest common divisor xored with that mix.
     */
    public long pairHash(int a, int b) {
        int[] seeds = new int[3];
        int c = a ^ b ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x2ac7c42c;
        int e = d + (c ^ d ^ 0x558f8858);
        int spread = e + (c + a ^ (e ^ c));
        // seeds[0] is always 0.
        seeds[0] = c - c;
        seeds[1] = spread & 0x300 ^ (spread | spread);
        // Unsigned shift of the constant by c & 31.
        seeds[2] = 717734956 >>> (c & 0x1f);
        for (int k = 0; k < 3; k++) {
            c ^= (seeds[k] ^ c) + (717734956 - c);
        }
        int mix = (c + 717734956) * 495 - ((0x2ac7c42c | c) ^ 8) ^ (Integer.rotateRight(c, c & 0x1f) ^ c * a);
        for (int k = 2; k > 0; k--) {
            mix = Integer.rotateLeft(mix ^ mix - 717734956 + c * seed, seed & 0x1f);
        }
        // Widening to long before Math.abs lets Integer.MIN_VALUE give 2147483648, and the + 1
        // keeps x at least 1.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        // y = |b| + 45, also at least 1, so the loop starts with two positive values and stops
        // once the remainder reaches zero.
        long y = Math.abs((long) b) + 44 + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd in prev xored with c ^ (rotateLeft(717734956, 30) + mix), an int
                // sign-extended to long; e.g. x = 12, y = 18 passes through (18, 12), (12, 6) and
                // (6, 0), then returns 6 ^ that value.
                return prev ^ (c ^ Integer.rotateLeft(717734956, 30) + mix);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index below min(length, 32) at which the state test equals target, or -1;
     * the scan does not stop at a match, so the last match wins.
     */
    public int indexOfTarget(int[] values, int target) {
        int b = seed ^ target;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c4eb;
        int d = 717735147;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                // Runs twice, so c drops by 2 * (b + d).
                c -= b + d;
            }
            int step = b + ((Integer.highestOneBit(d) ^ d) - Integer.rotateRight(c, seed & 0x1f));
            d += step << (c & 0x1f);
            // b is rebuilt from step, seed, d and c; target affects the state only through the
            // starting b.
            b = (step + seed) * 463 + (d - c);
            if ((Integer.rotateLeft(d, 29) ^ b ^ c) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines two ints with seed through one branch and a fixed chain of steps, with no loops.
     */
    public int mixTwoInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x2ac7c390;
        // Parses as 0x2ac7c390 ^ ((c >> (seed & 31)) + (d + seed) * 959).
        int e = 0x2ac7c390 ^ (c >> (seed & 0x1f)) + (d + seed) * 959;
        // Wrapping signed test; the taken branch rewrites e, the other lowers c by d + seed.
        if ((a + d) * 677 >= d) {
            int step = d - Integer.rotateRight(e, d & 0x1f);
            e = (Integer.reverse(seed) ^ step) - (step - seed);
        } else {
            c -= d + seed;
        }
        int mixed = e * c + (seed ^ c) ^ c;
        int spread = (Integer.bitCount(e) ^ e) + Integer.rotateRight(mixed, seed & 0x1f);
        // highestOneBit keeps only the top set bit of its argument, or 0, and that bit is xored
        // into e.
        int top = Integer.highestOneBit(spread + (spread ^ mixed)) ^ e;
        return mixed ^ Integer.rotateLeft(e, 19) ^ top;
    }

    /**
     * Follows the same pattern as pairHash: a mix of a, b and seed, then Euclid's algorithm on
     * positive longs built from |a| and |b| plus the low bytes of head and e.
     */
    public long pairGcdHash(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x2ac7c3da;
        int e = 717734874 + (c + c);
        int zero = c - c;
        if (zero >= d) {
            e ^= zero ^ (c ^ d);
        } else {
            d -= Integer.rotateRight(e, 1) + (Integer.bitCount(d) ^ c);
        }
        Integer.reverseBytes(a);
        for (int k = 0; k < 4; k++) {
            e = Integer.rotateLeft(c, c & 0x1f) + ((c | d) ^ c & 0x2f6);
        }
        int mixed = c ^ ((d | a) ^ d & 0x1d4 ^ (Integer.bitCount(a) ^ e));
        int rotated = Integer.rotateRight(e, seed & 0x1f);
        int shift = a & 0x1f;
        // Parses as mixed ^ (rotated + (d << shift)).
        int head = mixed ^ rotated + (d << shift);
        int tail = (e ^ a) + Integer.rotateLeft(d, shift);
        // Each start value is at least 1 and fits in a long even for Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (head & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns gcd ^ (head ^ rotateLeft(e, 9) ^ tail), with the int sign-extended.
                return prev ^ (head ^ Integer.rotateLeft(e, 9) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Running 64-bit words per element like prefixHashes, for up to 32 values; null gives a
     * zero-length array.
     */
    public long[] runningHashes(int[] values) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c578;
        int d = 717735288;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sig = 0;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Parses as b ^ (b - d).
            int step = b ^ b - d;
            c -= step - step;
            for (int k = 2; k > 0; k--) {
                // grown is d * (1 + v) with wrapping; v = -1 makes grown 0, so d becomes 0 and
                // stays 0 in the second round.
                int grown = d + d * v;
                // Arithmetic shift by grown's own low five bits.
                d = grown + (grown >> (grown & 0x1f));
            }
            d -= step - c - (d ^ step);
            // b = step - (d ^ c).
            b = step - (d ^ c);
            sig += (long) (Integer.rotateLeft(d, 30) - c ^ b) << 32 ^ d & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Hashes the top-left block of up to 16x16 cells row by row, skipping null rows, and packs c,
     * b and d into a long like hashMatrix.
     */
    public long digestMatrix(int[][] matrix) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c43b;
        int d = 717734971;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                // Parses as c ^ (rotateRight(b, seed & 31) + (b + b) * 811).
                int mix = c ^ Integer.rotateRight(b, seed & 0x1f) + (b + b) * 811;
                c = (mix + b) * 243 ^ mix * b;
                int rot = Integer.rotateRight(d, d & 0x1f) + (c ^ d) + d;
                for (int k = 2; k > 0; k--) {
                    // The cell value multiplies c in each of the two rounds, and b += b ^ rot each
                    // round.
                    c = (c & 0x26e ^ (c | b)) + c * v;
                    b += b ^ rot;
                }
                d = rot - (Integer.rotateLeft(b, rot & 0x1f) - rot * v);
                // Arithmetic right shift by the cell's low five bits, so a negative b stays
                // negative.
                b >>= v & 0x1f;
            }
        }
        return (long) (Integer.rotateLeft(d, 26) ^ b ^ c) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 texts under keys made of the trimmed text plus a hex tag of 0..31;
     * the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTagged(String[] texts) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x2ac7c2b1;
        int d = 717734577;
        int limit = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = texts[i];
            // A null text hashes as 0 and gives an empty text part; the hash uses the untrimmed
            // text, so " a" and "a" mix differently even though both trim to "a".
            int kh = text == null ? 0 : text.hashCode();
            int[] vals = new int[4];
            int shift = c & 0x1f;
            // Parses as b -= (b | kh) ^ (b & 0x1de) ^ rotateLeft(b, shift).
            b -= (b | kh) ^ b & 0x1de ^ Integer.rotateLeft(b, shift);
            int mix = c - (Integer.rotateLeft(b, shift) ^ c >> (d & 0x1f));
            d -= (kh + mix) * 969;
            vals[0] = d - mix;
            vals[1] = mix - seed;
            vals[2] = Integer.rotateLeft(d, d & 0x1f);
            vals[3] = Integer.reverse(seed) ^ d;
            for (int k = 0; k < 4; k++) {
                // b shifted by each slot's low five bits is added to mix, starting with slot 0.
                mix += b << (vals[k] & 0x1f);
            }
            c = mix - (Integer.rotateLeft(mix, mix & 0x1f) ^ b - seed);
            String raw = texts[i];
            // The tag (x & 0x1f) prints as "0" to "1f", so keys end in one or two hex digits;
            // because the state carries over, equal texts at different positions can land under
            // different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(d, 17) + c ^ b) & 0x1f);
            // The first sighting stores 1, and each repeat stores the previous count plus 1.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in order into an array; a cut happens when bits 1 and 2 of
     * the test value are both clear, and a non-empty tail is kept.
     */
    public String[] splitPieces(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c567;
        int d = 717735271;
        String safeValue = text == null ? "" : text;
        int limit = Math.min(safeValue.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                // (b | b) ^ (b & 0x2a4) is b with bits 0x2a4 cleared; the two rounds use next = 1
                // and then 0.
                if (((b | b) ^ b & 0x2a4) == c) {
                    b = seed + c + d * seed;
                } else {
                    c = d ^ next;
                }
            }
            int sum = c + d;
            // sum * 429 - sum * 23 equals sum * 406 under wrapping arithmetic.
            int scaled = sum * 429 - sum * 23;
            b += d * scaled + (Integer.lowestOneBit(scaled) ^ scaled);
            // Parses as (b + seed) ^ (b * b).
            c = b + seed ^ b * b;
            d = ((b | seed) ^ b & 0x32e ^ c) - seed * c;
            cur.append(ch);
            if (((Integer.rotateLeft(d, 9) ^ b ^ c) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns a new int array of min(length, 32) mixed words; null gives a zero-length array.
     */
    public int[] mixArray(int[] values) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x2ac7c2bf;
        int d = 717734591;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.rotateRight(b, seed & 0x1f);
            Integer.rotateRight(d, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                b = Integer.rotateLeft(d, d & 0x1f);
            }
            c ^= b;
            // Parses as ((c | b) ^ (c & 0x2dc)) + (c - b).
            b += ((c | b) ^ c & 0x2dc) + (c - b);
            // d becomes d - (d ^ c), wrapping.
            d -= d ^ c;
            // Stores (rotateLeft(d, 2) - c) ^ b.
            out[i] = Integer.rotateLeft(d, 2) - c ^ b;
        }
        return out;
    }
}
