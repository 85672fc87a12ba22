/*
 * Turns integers, longs, doubles, byte arrays, strings, string arrays, maps and small grids into
 * hashes, scrambled copies, text chunks, histograms and counted or grouped maps, all seeded by the
 * public state field. Every method reads state and none writes it, so callers change every output
 * only by assigning that field between calls. Each method copies state into locals, derives
 * starting accumulators from it and a fixed constant, then folds each input element in turn
 * through additions, multiplications, rotations, byte and bit reversals and masks. Inputs are
 * capped, at 16 by 16 grid cells, 32 array elements, 64 characters or 64 sequence entries, and
 * null arrays, strings and maps act as empty. mixViaHelper alone also depends on the value
 * HashMixer2.mixInt returns.
 */
package app.hash48;

import app.hash91.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateful 32-bit mixer with a per-instance state and procedural algorithms.
 */
public final class HashMixer7 {
    /**
     * Seed read by every method at entry; the class never assigns it, so a result changes only
     * when outside code writes this field.
     */
    public int state = 0x1AE38;
    /**
     * Fixed per-instance constant, assigned exactly once by the constructor.
     */
    public final long salt;

    /**
     * Only the salt is set here; state keeps its field initializer, so every freshly built
     * instance starts from the same seed.
     */
    public HashMixer7() {
        salt = 401882029L;
    }

    /**
     * Hashes a grid in row-major order, feeding each cell through running values s, acc and hash,
     * and packs two 32-bit words into the long result.
     */
    public long digestGrid(int[][] grid) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int hash = 401882773;
        int acc = swapped ^ 0x17f43e95;
        // At most 16 rows are read, so a 20 by 20 grid hashes exactly like its top-left 16 by 16
        // block; a null grid gives zero rows and returns a value built from the seeds alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing any running value, so a grid with a null row
            // hashes the same as that grid with the row removed.
            if (row == null) {
                continue;
            }
            // Each row is capped separately, so ragged rows of different lengths are allowed.
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int v = grid[r][c];
                // Addition binds tighter than XOR, so acc is XORed with the sum of the masked term
                // and acc minus hash.
                int mixed = acc ^ ((s | acc) ^ s & 0x15c) + (acc - hash);
                // The cell value enters here through (hash + v) times 545.
                int spread = Integer.highestOneBit(s) ^ mixed ^ (hash + v) * 545;
                // Both rotation distances come from the state field, not the local s, so they stay
                // the same for every cell of one call.
                s ^= Integer.rotateLeft(spread, state & 0x1f) ^ Integer.rotateLeft(s, state & 0x1f);
                for (int k = 2; k > 0; k--) {
                    // mixed + spread equals mixed only when spread is zero, so the else branch
                    // runs only then.
                    if (mixed + spread != mixed) {
                        // The XOR term is mixed ^ mixed, which is zero, so the value XORed into s
                        // is twice mixed.
                        s ^= mixed + mixed ^ (mixed ^ mixed);
                    } else {
                        mixed -= (s ^ k) - (Integer.reverse(spread) ^ spread);
                    }
                }
                // Precedence reads this as mixed + ((s - s) ^ (spread + s)); s - s is zero, so acc
                // becomes mixed + spread + s.
                acc = mixed + (s - s ^ spread + s);
                for (int k = 0; k < 3; k++) {
                    acc -= Integer.bitCount(spread) ^ acc ^ acc - s;
                    // s does not change inside this loop, so spread holds the same value after the
                    // first pass.
                    spread = Integer.bitCount(s) ^ s;
                }
                // The cell value enters a second time here, so hash tracks the latest cell
                // directly.
                hash = (acc ^ v) + spread;
            }
        }
        // The cast int is shifted into the high 32 bits; hash masked to 32 unsigned bits fills the
        // low half, so the result's low word always equals the final hash.
        return (long) (Integer.rotateLeft(hash, 28) - acc ^ s) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes a pair of integers by folding inputs and then applying mask steps.
     */
    public int mixPair(int a, int b) {
        // a and b are first merged by XOR, which alone would make them interchangeable; a is mixed
        // in again later on its own, so mixPair(a, b) and mixPair(b, a) generally differ.
        int folded = Integer.reverseBytes(b ^ a ^ state) ^ 0x17f43ca2;
        // t depends only on state and the low five bits of folded, which choose the rotation.
        int t = 401882274 - (Integer.rotateLeft(401882274, folded & 0x1f) + (state + 401882274) * 625);
        int swapped = Integer.reverseBytes(folded) ^ t;
        // XORing a value with its byte-reversed self gives a value whose first and last bytes
        // match, and whose middle two bytes match.
        int m = swapped ^ Integer.reverseBytes(swapped);
        int r;
        // bitCount is at most 32 and never touches the sign bit, so any negative t makes the left
        // side negative and sends control to the else branch.
        if ((Integer.bitCount(m) ^ t) > 19) {
            int current = state;
            t = current + m + (m + current);
            // folded ^ (t ^ folded) reduces to t, so in this branch r equals the new t.
            r = folded ^ (t ^ folded);
        } else {
            // Arithmetic shift by the low five bits of m; for example folded 100 and a distance of
            // 2 give 100 - 25 = 75.
            r = folded - (folded >> (m & 0x1f));
        }
        int doubled = r + r;
        // Here a enters a second time, reversed bit by bit and XORed with r and twice r.
        int mixed = m + (r << (m & 0x1f)) + (Integer.reverse(a) ^ r ^ doubled);
        for (int i = 2; i > 0; i--) {
            // (r | r) ^ (r & 0x1b5) is r with the 0x1b5 bits cleared; the comparison with mixed
            // selects which of r or t gets updated in each of the two passes.
            if (((r | r) ^ r & 0x1b5) == mixed) {
                r ^= (r + t) * 815 + r * t;
            } else {
                t += mixed ^ r;
            }
        }
        // Final mix of the rotated t with mixed and r.
        return Integer.rotateLeft(t, 10) ^ mixed ^ r;
    }

    /**
     * Mixes a, b and state into seed, prev and result, then XORs that mix with a greatest common
     * divisor computed from both inputs.
     */
    public long combineLongs(int a, int b) {
        // The XOR merge makes a and b interchangeable at this point; a is used alone again for a
        // rotation and for seedA.
        int seed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(seed);
        int prev = 401883025;
        int acc = swapped ^ 0x17f43f91;
        for (int k = 1; k > 0; k--) {
            int next = k - 1;
            acc ^= (prev + prev) * 879;
            prev = ((seed | next) ^ seed & 0x1a2) + (seed - next);
        }
        int mixed = acc + (state * prev - (seed + seed));
        for (int j = 4; j > 0; j--) {
            // seed changes only in the if branch, so the rotation test is repeated against an
            // unchanged seed while the else branch keeps adding into mixed.
            if (Integer.rotateRight(seed, seed & 0x1f) == prev) {
                seed += (prev + a) * 715;
            } else {
                mixed += seed - j + (mixed >>> (mixed & 0x1f));
            }
        }
        // Addition binds tighter than XOR, so mixed is XORed with the sum of twice prev and mixed
        // rotated by its own low bits.
        int folded = mixed ^ prev + prev + Integer.rotateLeft(mixed, mixed & 0x1f);
        int result = folded - (Integer.rotateRight(folded, a & 0x1f) + seed * seed);
        // Math.abs works on the widened long, so Integer.MIN_VALUE gives 2^31 instead of staying
        // negative; the added 1 makes both starting values at least 1, so the loop ends.
        long seedA = Math.abs((long) a) + (seed & 0xff) + 1L;
        long seedB = Math.abs((long) b) + (prev & 0xff) + 1L;
        // Euclid's algorithm: for seedA 12 and seedB 18 the pairs run (18, 12), (12, 6), (6, 0),
        // leaving the divisor 6 in seedA.
        while (seedB != 0L) {
            long temp = seedB;
            seedB = seedA % temp;
            seedA = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the divisor's upper 32 bits.
        return seedA ^ (seed ^ Integer.rotateLeft(prev, 28) ^ result);
    }

    /**
     * Splits the input into chunks based on a parity derived from mixing.
     * <ul><li>Maintains a {@link StringBuilder} rather than substring segments.</li></ul>
     */
    public List<String> splitOnParity(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882728;
        int mix = bits ^ 0x17f43e68;
        String value = text == null ? "" : text;
        // Only the first 64 characters are read; a null text acts as the empty string and yields
        // an empty list.
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the last of the capped prefix back to the first, so each
            // chunk holds reversed text; for input "abc" the chunks together spell "cba".
            char ch = value.charAt(limit - 1 - i);
            mix -= Integer.rotateLeft(s, acc & 0x1f) - (acc - s);
            // Masking with 3 yields only 0 to 3, and the last case handles 3.
            switch ((s + mix) * 533 & 3) {
                case 0 -> mix -= (s + ch) * 101;
                case 1 -> s += state * mix;
                case 2 -> s ^= Integer.highestOneBit(mix);
                default -> mix = (s + ch) * 559;
            }
            s = (s + (s + s)) * mix;
            for (int k = 2; k > 0; k--) {
                // The comparison uses the state field times acc with wrapping int overflow, so its
                // result does not follow from acc's sign alone.
                if (state * acc > acc) {
                    mix ^= (acc | ch) ^ acc & 0x121;
                } else {
                    acc -= (mix | k) ^ mix & 0x203;
                }
            }
            buf = buf.append(ch);
            // A chunk closes after the current character whenever bit 0 of the mixed value is
            // zero, so chunks are never empty.
            if (((Integer.rotateLeft(acc, 10) ^ s ^ mix) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing characters; joining all chunks in order reproduces the reversed
        // capped prefix exactly.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int, carrying acc and s forward so each output also
     * depends on earlier elements.
     */
    public int[] transformInts(int[] input) {
        int s = state;
        int acc = 0x17f43c21 ^ Integer.reverse(s);
        // Output length equals the capped input length; a null input gives an empty array.
        int x = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[x];
        for (int i = 0; i < x; i++) {
            int val = input[i];
            int diff = acc - val;
            // acc - acc is zero, so scaled is just (s + state) * 853.
            int scaled = (s + state) * 853 ^ acc - acc;
            int mixed = diff + (((acc | val) ^ acc & 0x36f) + (diff - val));
            // Addition binds tighter than XOR: folded is mixed XOR (mixed + acc).
            int folded = mixed ^ mixed + acc;
            // folded ^ folded is zero, so acc is XORed with its highest set bit XORed with folded.
            acc ^= (Integer.highestOneBit(acc) ^ folded) - (folded ^ folded);
            int current = state;
            // The element value affects s here only through its low five bits, as the unsigned
            // shift distance.
            s = scaled + (acc + current - (scaled >>> (val & 0x1f)))
                    + (((folded | folded) ^ folded & 0x2d) + (Integer.reverse(current) ^ folded));
            // Output comes from the folded value, the updated acc and the new s.
            out[i] = Integer.rotateLeft(folded, 11) - acc ^ s;
        }
        return out;
    }

    /**
     * Like combineLongs, mixes a, b and state and XORs the mix into a greatest common divisor of a
     * and b offset by mixed low bytes.
     */
    public long mixGcd(int a, int b) {
        int seed = a ^ b ^ state;
        int rev = Integer.reverse(seed);
        int m = 401882841;
        int mix = rev ^ 0x17f43ed9;
        // The low five bits of a serve as the arithmetic shift distance used for seed below.
        int shift = a & 0x1f;
        Integer.rotateRight(mix, shift);
        // Two passes of a multiply-and-subtract step fold seed into m.
        for (int i = 0; i < 2; i++) {
            m ^= seed - m - m * seed;
        }
        int current = state;
        // Signed comparison, so any negative mix ^ state takes the first branch, as do small
        // non-negative values below 25.
        if ((mix ^ current) < 25) {
            seed = (mix | current) ^ mix & 0x286 ^ (m + mix) * 455;
        } else {
            mix += seed + seed;
        }
        // Arithmetic shift keeps the sign, so a negative seed gives a negative shifted.
        int shifted = seed >> shift;
        int diff = mix - shifted * shifted;
        int low = (seed | diff) ^ diff & 0x23;
        // diff ^ diff is zero, so high is (shifted + low) * 241.
        int high = (shifted + low) * 241 - (diff ^ diff);
        // Euclid's loop below needs both start values positive; abs on the long plus the low byte
        // plus 1 guarantees at least 1 each.
        long seedA = Math.abs((long) a) + (low & 0xff) + 1L;
        long seedB = Math.abs((long) b) + (high & 0xff) + 1L;
        while (seedB != 0L) {
            long temp = seedB;
            seedB = seedA % temp;
            seedA = temp;
        }
        // Subtraction binds tighter than XOR: low is XORed with (rotated high minus diff), then
        // sign-extended against the divisor.
        return seedA ^ (low ^ Integer.rotateLeft(high, 31) - diff);
    }

    /**
     * Hashes a 2D integer grid with seeded state.
     */
    public long hashMatrix(int[][] grid) {
        int s = state;
        int bits = Integer.bitCount(s);
        int hash = 401882872;
        int acc = bits ^ 0x17f43ef8;
        // Same 16 row by 16 column cap and null-row skipping as digestGrid.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int v = grid[r][c];
                // The square of s is XORed into hash before the inner passes.
                hash = s * s ^ hash;
                for (int i = 4; i > 0; i--) {
                    // Signed test on hash + i for i from 4 down to 1; a negative or small hash
                    // sends every pass to the else branch.
                    if (hash + i >= 14) {
                        s = acc ^ v;
                    } else {
                        // s - s is zero, so this is s ^= hash - s.
                        s ^= hash - s - (s - s);
                    }
                }
                // s ^ s is zero, so acc becomes s rotated right by hash's low five bits.
                acc = (s ^ s) + Integer.rotateRight(s, hash & 0x1f);
            }
        }
        // High word from rotated hash plus acc XOR s, low word the final hash as 32 unsigned bits.
        return (long) (Integer.rotateLeft(hash, 15) + acc ^ s) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex tag derived from internal state.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int hash = 401882156;
        int acc = swapped ^ 0x17f43c2c;
        // LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is looked at.
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is handled
            // without a check.
            String k = String.valueOf(entry.getKey());
            int kHash = k.hashCode();
            // Each key's hashCode enters through s ^ kHash, so hash carries every earlier key
            // forward and a key's tag depends on the entries that came before it.
            hash = (hash ^ ((acc | hash) ^ acc & 0x33e) - (acc >>> (hash & 0x1f))) + (s ^ kHash);
            // The rotated acc masked with 3 chooses one of four updates; case 0 leaves s as it is.
            switch (Integer.rotateLeft(acc, state & 0x1f) & 3) {
                case 0 -> {
                }
                case 1 -> Integer.reverseBytes(kHash);
                case 2 -> s += (state + s) * 799;
                // s -= s + s leaves s equal to its own negation.
                case 3 -> s -= s + s;
                default -> s += acc & 0x10d ^ (acc | kHash) ^ Integer.rotateRight(acc, s & 0x1f);
            }
            int[] noise = new int[3];
            s ^= hash - state;
            // acc is reset to zero for every entry, so noise[1] below is always zero.
            acc = s - s;
            // With acc zero, noise[0] is s with the 0x9a bits cleared.
            noise[0] = (s | acc) ^ s & 0x9a;
            noise[1] = Integer.rotateRight(acc, hash & 0x1f);
            noise[2] = (kHash | s) ^ s & 0x2d5;
            for (int j = 0; j < 3; j++) {
                acc -= (noise[j] + hash) * 835;
            }
            // Lowercase hex with no leading zeros, so the tag is 1 to 8 characters long.
            String tag = Integer.toHexString(Integer.rotateLeft(hash, 20) + acc ^ s);
            // Prefix, key text and tag are joined with no separator, so two entries can produce
            // the same output key, and the later put replaces the earlier one.
            out.put(pre + k + tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like hashMatrix but reading each row from its last column to its first, packing the final
     * acc, s and hash into one long.
     */
    public long hashRows(int[][] grid) {
        int s = state;
        int bits = Integer.bitCount(s);
        int hash = 401882719;
        int acc = bits ^ 0x17f43e5f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int v = grid[r][len - 1 - c];
                int mixed = acc + ((hash ^ acc) + (state ^ acc));
                // Runs once with next equal to 0, so the test is hash > 0; a positive hash resets
                // to zero because hash - hash + (hash ^ hash) is zero.
                for (int k = 1; k > 0; k--) {
                    int next = k - 1;
                    if (Integer.rotateRight(hash, next & 0x1f) > next) {
                        hash = hash - hash + (hash ^ hash);
                    } else {
                        // Taken when hash is zero or negative, folding the bit count of hash and s
                        // into mixed.
                        mixed ^= (Integer.bitCount(hash) ^ s) + ((hash | s) ^ hash & 0x1d9);
                    }
                }
                // The cell value sets the rotation distance of s through its low five bits.
                int nibble = hash - Integer.rotateRight(s, v & 0x1f);
                s += (Integer.bitCount(v) ^ s) + (Integer.reverseBytes(state) ^ s);
                // nibble ^ nibble is zero, so acc simply takes mixed.
                acc = mixed + (nibble ^ nibble);
                // Precedence gives (nibble & 0x2f2) ^ (state | nibble).
                hash = nibble & 0x2f2 ^ (state | nibble);
            }
        }
        return (long) (Integer.rotateLeft(hash, 23) - acc ^ s) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns the index of the last of up to 32 elements whose running mixed value equals target,
     * or -1 when none does.
     */
    public int findIndex(int[] values, int target) {
        // target seeds the mix and is also the value compared against, so searching the same array
        // for two targets walks two different sequences.
        int seed = state ^ target;
        int swapped = Integer.reverseBytes(seed);
        int hash = 401882788;
        int acc = swapped ^ 0x17f43ea4;
        int x = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < x; i++) {
            int v = values[i];
            int t;
            // (seed | hash) ^ (seed & 0x141) is compared signed with hash to choose which acc
            // update runs.
            if (((seed | hash) ^ seed & 0x141) < hash) {
                t = acc ^ ((state | seed) ^ seed & 0x300);
                hash -= (seed | seed) ^ seed & 0x2dc;
            } else {
                // Precedence reads (hash - state) ^ (hash << (acc & 0x1f)), subtracted from acc.
                t = acc - (hash - state ^ hash << (acc & 0x1f));
            }
            acc = t + (((seed | seed) ^ seed & 0x20) - ((t | v) ^ t & 0x3ce));
            int diff = acc - seed;
            int product = hash * diff;
            // Low two bits of hash times diff pick one of four updates; case 3 is the last value
            // the mask can give.
            switch (product & 3) {
                case 0 -> diff += (state + acc) * 613 + (diff + acc) * 179;
                case 1 -> acc ^= product - (Integer.reverseBytes(diff) ^ hash);
                case 2 -> hash += state ^ hash;
                case 3 -> acc = (diff >>> (hash & 0x1f)) - (acc & 0x16d ^ (state | acc));
                default -> hash += diff ^ hash;
            }
            // The element value enters through v * hash, so later matches depend on every earlier
            // element.
            seed = diff + (v * hash + (hash + diff));
            // match is overwritten on each hit, so the last matching index wins; indices past 31
            // are never reached because of the cap.
            if ((Integer.rotateLeft(hash, 6) + acc ^ seed) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits segments using a computed boundary test derived from mixing.
     */
    public List<String> splitByMask(String text) {
        int swapped = Integer.reverseBytes(state);
        int acc = 401882399;
        int mix = swapped ^ 0x17f43d1f;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // acc ^ acc is zero, so m is mix with the 0x29b bits cleared; mix is never reassigned
            // in this method, so m is the same for every character.
            int m = (acc ^ acc) + ((mix | mix) ^ mix & 0x29b);
            // acc advances by adding mix and multiplying by 841 for each character, independent of
            // the character itself.
            acc = (acc + mix) * 841;
            int shift = m + (acc >>> (mix & 0x1f));
            Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += shift - shift;
            }
            buf = buf.append(ch);
            // A chunk closes when bit 2 of the mixed value is zero; the characters, read from the
            // end of the capped prefix backward, only fill the buffer.
            if (((Integer.rotateLeft(acc, 11) - mix ^ shift) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to the first 64 characters in forward order into h, acc and mixedSeed and returns
     * their rotated combination.
     */
    public int hashString(String text, int seed) {
        // The seed argument and state are merged by XOR, so seed s with state t behaves like seed
        // t with state s.
        int mixedSeed = seed ^ state;
        int rev = Integer.reverse(mixedSeed);
        int h = 401882708;
        int acc = rev ^ 0x17f43e54;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Most steps take the first branch; h is recomputed here only when state + mixedSeed
            // exactly equals h.
            if (state + mixedSeed != h) {
                acc += (h >>> (ch & 0x1f)) - (mixedSeed ^ ch);
                mixedSeed += acc ^ h;
            } else {
                h = Integer.rotateRight(acc, mixedSeed & 0x1f) - (mixedSeed - h);
            }
            // Precedence gives ((h | acc) ^ (h & 0x107)) & 3, a choice among four updates.
            switch (((h | acc) ^ h & 0x107) & 3) {
                case 0 -> mixedSeed += mixedSeed - acc;
                case 1 -> h += (state + h) * 47 + (mixedSeed + h) * 593;
                case 2 -> acc -= Integer.rotateLeft(acc, acc & 0x1f);
                default -> acc ^= (h + mixedSeed) * 129 + ((state | mixedSeed) ^ mixedSeed & 0x364);
            }
            // acc minus h, minus acc shifted right unsigned by its own low five bits.
            acc = acc - h - (acc >>> (acc & 0x1f));
            // reverseBytes moves the char's low byte to the top byte, so 'A' (0x41) becomes
            // 0x41000000 before the XOR into h.
            h = (h ^ Integer.reverseBytes(ch)) - (state + mixedSeed) * 667;
            mixedSeed -= ch ^ acc;
        }
        return Integer.rotateLeft(h, 6) - acc ^ mixedSeed;
    }

    /**
     * Another seeded string hash over the first 64 characters, returning rotated mix XOR ss XOR s.
     */
    public int hashStringSeeded(String text, int seed) {
        int ss = seed ^ state;
        int rev = Integer.reverse(ss);
        int mix = 401882404;
        int s = rev ^ 0x17f43d24;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int current = state;
            // t is 2 * mix - state.
            int t = mix + (mix - current);
            // Precedence gives (t & 0x28b) ^ (t | s).
            int masked = t & 0x28b ^ (t | s);
            // The character enters here, XORed with s, after ss is combined with state and s.
            ss = (ss ^ current) - (s + current) ^ (s ^ ch);
            // Case 1 leaves s unchanged, and the default branch handles both values 2 and 3.
            switch ((ss ^ masked) & 3) {
                case 0 -> s -= current + ss;
                case 1 -> {
                }
                default -> s -= (masked ^ Integer.lowestOneBit(ch)) + ((s | s) ^ s & 0x68);
            }
            // mix is rebuilt from ss and the top bit of state alone each step, so the final mix
            // reflects only the last ss.
            mix = Integer.highestOneBit(state) ^ ss;
        }
        return Integer.rotateLeft(mix, 20) ^ ss ^ s;
    }

    /**
     * Returns running sums: out[i] is the wrapping 64-bit total of per-element values 0 through i,
     * so out[i] - out[i-1] recovers element i's contribution.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int rover = 401882528;
        int acc = swapped ^ 0x17f43da0;
        int x = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[x];
        long sum = 0L;
        for (int i = 0; i < x; i++) {
            int v = values[i];
            int current = state;
            // The element's low five bits set an unsigned shift of rover; the whole value also
            // adds into acc.
            acc = acc + (acc + v + (rover >>> (v & 0x1f))) - (rover + current) * 397 + (rover >>> (s & 0x1f));
            rover ^= (acc ^ current) - ((rover | s) ^ rover & 0x139);
            // Signed test with wrapping multiply, so the branch taken does not simply follow the
            // sign of v + s.
            if ((v + s) * 901 > s) {
                int t = s - ((s >> (acc & 0x1f)) - (Integer.highestOneBit(current) ^ acc));
                // Precedence gives t ^ (((rover | t) ^ (rover & 0x294)) + rover * rover).
                s = t ^ ((rover | t) ^ rover & 0x294) + rover * rover;
            } else {
                rover += (rover ^ acc) - (acc ^ s);
            }
            // Each contribution is packed like the hash results, high word from the mix and low
            // word rover as 32 unsigned bits; long addition wraps on overflow.
            sum += (long) (Integer.rotateLeft(rover, 21) + acc ^ s) << 32 ^ rover & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into segments and returns them as an array
     * instead of a list.
     */
    public String[] splitToArray(String text) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882611;
        int mix = swapped ^ 0x17f43df3;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            for (int k = 0; k < 4; k++) {
                // mix * s == s with wrapping multiply holds for instance when s is 0 or mix is 1;
                // otherwise s is XORed with the rotated mix.
                if (mix * s == s) {
                    acc ^= acc - state + (s - mix);
                } else {
                    // mix ^ mix is zero, so only the rotated mix is XORed into s.
                    s ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ mix);
                }
            }
            mix += s;
            // The character enters here through (acc + ch) * 615.
            int t = s + ((acc + ch) * 615 - (mix + mix));
            s = t ^ ((mix + t) * 291 ^ ((state | mix) ^ mix & 0x42));
            buf = buf.append(ch);
            // Masking with 5 checks bits 0 and 2; a segment closes only when both are zero.
            if (((Integer.rotateLeft(acc, 1) + mix ^ s) & 5) == 0) {
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            segs.add(buf.toString());
        }
        // Leftover characters were flushed above, so concatenating the array rebuilds the capped
        // prefix in original order.
        return segs.toArray(new String[0]);
    }

    /**
     * Transforms a string into printable ASCII characters using fold and mask operations.
     */
    public String scrambleText(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882560;
        int mix = bits ^ 0x17f43dc0;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backward, so output character
            // i derives from input character limit - 1 - i.
            char ch = value.charAt(limit - 1 - i);
            int t = mix + (mix - ch ^ ((state | mix) ^ mix & 0x34f));
            Integer.highestOneBit(s);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                t = Integer.reverse(s) ^ s;
            }
            // u mixes s with the 0xdf bits of s, s OR acc, and t doubled times 853.
            int u = (s & 0xdf ^ (s | acc)) + (t + t) * 853;
            // Precedence gives u ^ ((acc + acc) - (bitCount(acc) ^ u)).
            s = u ^ acc + acc - (Integer.bitCount(acc) ^ u);
            mix = t + s ^ (ch ^ t);
            acc += (Integer.highestOneBit(acc) ^ acc) - ((s | s) ^ s & 0x39e);
            // Six low bits plus 32 keep each output character between space (32) and underscore
            // (95); the output has one character per character read.
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ s ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Seeded string hash over up to 64 characters in forward order, returning rotated mask XOR s
     * XOR mix.
     */
    public int hashStringWith(String text, int seed) {
        int s = seed ^ state;
        int bits = Integer.bitCount(s);
        int mask = 401882056;
        int mix = bits ^ 0x17f43bc8;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // mix plus mix shifted left by the low five bits of mask.
            int t = mix + (mix << (mask & 0x1f));
            s += (t + t) * 425 - s * s;
            for (int k = 4; k > 0; k--) {
                int rotated = Integer.rotateRight(s, state & 0x1f);
                mask = rotated + (t + rotated);
            }
            // Equivalent to mask = mask * (1 - state) with wrapping arithmetic.
            mask -= state * mask;
            // Top bit of mask XOR t, masked to 0 to 3, picks one update; case 2 is where the
            // character enters.
            switch ((Integer.highestOneBit(mask) ^ t) & 3) {
                case 0 -> s += (state + s) * 267;
                case 1 -> mask -= (state + t) * 971 + (s + mask);
                case 2 -> t ^= (ch | mask) ^ mask & 0x369;
                case 3 -> s ^= (state | t) ^ t & 0x33;
                default -> s -= Integer.bitCount(ch) ^ mask;
            }
            // t - (s + t) reduces to -s, so diff is the negation of s.
            int diff = t - (s + t);
            mix = diff ^ (diff + s ^ (Integer.reverse(mask) ^ diff));
        }
        return Integer.rotateLeft(mask, 25) ^ s ^ mix;
    }

    /**
     * Folds one int with state into a 32-bit result through reversal, a four-pass multiply loop
     * and a final rotation.
     */
    public int mixReversed(int x) {
        int folded = Integer.reverse(state ^ x) ^ 0x17f43eb5;
        int current = state;
        int temp = folded ^ current;
        // Subtraction binds tighter than XOR: folded minus ((folded - x) ^ 0xca49c6a).
        int m = folded - (folded - x ^ 0xca49c6a);
        Integer.reverseBytes(current);
        for (int i = 0; i < 4; i++) {
            // The OR-and-XOR term depends only on m, which is fixed here, so each pass multiplies
            // temp and XORs in the same value.
            temp = temp * 401882805 ^ ((0x17f43eb5 | m) ^ 0xa0);
        }
        int base = 401882805 - ((401882805 + temp) * 497 - Integer.rotateLeft(401882805, 21));
        int mixed = (m | base) ^ m & 0x1f8 ^ temp;
        // x enters a second time here through x + m.
        return Integer.rotateLeft(base + (Integer.rotateLeft(mixed, m & 0x1f) - (x + m)), 4) ^ mixed ^ m;
    }

    /**
     * Mixes up to 32 bytes into a new byte array.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        // The seed argument and state are merged, and ss then evolves with every byte.
        int ss = seed ^ state;
        int rev = Integer.reverse(ss);
        int mix = 401882476;
        int acc = rev ^ 0x17f43d6c;
        // At most 32 bytes are read; a null input gives an empty array.
        int l = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = input[i];
            // Arithmetic shift of acc by the low five bits of mix, minus acc ^ ss, added to ss.
            int t = ss + ((acc >> (mix & 0x1f)) - (acc ^ ss));
            Integer.highestOneBit(b);
            // Adding acc four times is the same as t += 4 * acc.
            for (int k = 0; k < 4; k++) {
                t += acc;
            }
            ss = t ^ acc - t;
            int current = state;
            int u = (ss + current) * 601 - (mix + current) * 217;
            // The byte is sign-extended before masking, so (byte) 0xF0, which is -16, gives a
            // shift distance of 16.
            acc = u - (u >> (b & 0x1f));
            mix -= (current ^ acc) - ss * ss;
            // The cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(mix, 17) ^ ss ^ acc);
        }
        return out;
    }

    /**
     * Reduces an int with repeated mask transforms and fold operations.
     */
    public int foldInt(int x) {
        int value = state ^ x;
        int swapped = Integer.reverseBytes(value);
        int t = 401882474;
        int acc = swapped ^ 0x17f43d6a;
        int current = state;
        // Low two bits of value + state select one of four initial tweaks; case 1 tweaks nothing.
        switch (value + current & 3) {
            case 0 -> value ^= (value | 0x17f43d6a) ^ value & 0x173;
            case 1 -> {
            }
            // The two acc terms cancel in the XOR, so acc grows by Integer.reverse(value) ^ value.
            case 2 -> acc += Integer.reverse(value) ^ acc ^ (value ^ acc);
            // XOR binds looser than addition: the constant is XORed with the sum of the masked
            // value and (401882474 + x) * 749.
            default -> t = 0x17f43d6a ^ ((current | value) ^ value & 0x306) + (401882474 + x) * 749;
        }
        for (int i = 0; i < 4; i++) {
            // A right rotation leaves acc unchanged when the distance is 0 or acc is 0 or -1, and
            // only then does the else branch run.
            if (Integer.rotateRight(acc, value & 0x1f) != acc) {
                value -= state + acc;
            } else {
                acc -= t << (state & 0x1f);
            }
        }
        Integer.reverseBytes(value);
        // x is multiplied into acc here, so the input affects the result beyond the seed.
        int mixed = value + (acc * x ^ state * acc);
        // The masked (x | acc) is rotated by 28, acc is subtracted, and the difference is XORed
        // with mixed.
        return Integer.rotateLeft((x | acc) ^ acc & 0x9f, 28) - acc ^ mixed;
    }

    /**
     * Buckets characters of a string into a 4-bin histogram.
     */
    public int[] bucketCounts(String text) {
        // s and mix start from state and are replaced for every character, so bucket choices
        // depend on all earlier characters.
        int s = state;
        int mix = Integer.reverseBytes(s) ^ 0x17f43e49;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Shift binds tighter than XOR: mix plus (mix ^ constant ^ (s << low bits of s)).
            int temp = mix + (mix ^ 0x17f43e49 ^ s << (s & 0x1f));
            int mixed = s ^ Integer.rotateRight(temp, state & 0x1f) + (temp ^ temp);
            for (int k = 4; k > 0; k--) {
                // Signed comparison with wrapping multiply chooses whether mixed or temp changes
                // on each of the four passes.
                if ((401882697 + temp) * 161 < mixed) {
                    mixed ^= Integer.rotateLeft(401882697, ch & 0x1f) ^ mixed >>> (temp & 0x1f);
                } else {
                    temp += Integer.rotateLeft(mixed, k & 0x1f);
                }
            }
            s = mixed - (1208112542 + (0x17f43e49 ^ temp));
            int shift = ch & 0x1f;
            mix = Integer.rotateLeft(temp - ((s << shift) + s * temp), shift);
            // Clearing the sign bit makes the value non-negative, so % 4 yields 0 to 3 and never
            // throws.
            int idx = ((Integer.rotateLeft(401882697, 4) ^ s ^ mix) & 0x7fffffff) % 4;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between the
            // number of characters read and four times that; empty text gives four zeros.
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds a sequence of longs, last to first, into a single 64-bit result.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882953;
        int mix = bits ^ 0x17f43f49;
        int x = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < x; i++) {
            // Elements are read from last to first, so reversing the array changes the result.
            long lv = values[x - 1 - i];
            // The high and low halves are XORed, so 0x0000000100000002L contributes 1 ^ 2 = 3, the
            // same as 3L.
            int v = (int) (lv ^ lv >>> 32);
            switch (acc * v & 3) {
                // mix minus ((mix - state) ^ (s ^ mix)).
                case 0 -> mix -= mix - state ^ (s ^ mix);
                case 1 -> acc = s >> (mix & 0x1f);
                case 2 -> acc ^= s;
                default -> acc = (acc + v) * 81 ^ state * mix;
            }
            int doubled = s + s;
            int current = state;
            // Precedence gives (doubled - acc * state) ^ mix.
            mix = doubled - acc * current ^ mix;
            s += (s | v) ^ s & 0x225;
            acc ^= (mix | mix) ^ mix & 0x141 ^ acc - current;
            for (int k = 2; k > 0; k--) {
                // The rotation test is false only for a zero distance or acc equal to 0 or -1,
                // which sends the pass to the squaring branch.
                if (Integer.rotateLeft(acc, mix & 0x1f) != acc) {
                    s ^= (Integer.reverseBytes(s) ^ acc) + (mix - v);
                } else {
                    s = s * s ^ (acc + mix) * 917;
                }
            }
        }
        // High word from rotated acc XOR s XOR mix, low word acc as 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 28) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running differences: each element updates acc and s, and a packed 64-bit term is
     * subtracted from sum, with out[i] holding the total after element i.
     */
    public long[] offsetLongs(int[] values) {
        int s = state;
        int acc = Integer.reverse(s) ^ 0x17f43f47;
        int x = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[x];
        long sum = 0L;
        for (int i = 0; i < x; i++) {
            // The element enters only here, through (values[i] | acc) ^ (acc & 0x369).
            acc += ((values[i] | acc) ^ acc & 0x369) + (s - acc);
            Integer.bitCount(state);
            Integer.rotateLeft(s, s & 0x1f);
            int t = acc + 401882951;
            // acc - acc is zero, so u equals t.
            int u = acc - acc + t;
            // With u equal to t this is 3t plus the constant, that is 3 * acc + 4 * 401882951 with
            // wrapping.
            s = u + (t + (u + 401882951));
            // The low 32 bits of every subtracted term are the fixed constant; only the high word
            // varies with acc and s.
            sum -= (long) (Integer.rotateLeft(401882951, 28) - acc ^ s) << 32 ^ 401882951 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in forward order, to one printable character.
     */
    public String scrambleString(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882409;
        int mix = bits ^ 0x17f43d29;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int t = acc + s + ch;
            int current = state;
            // The state terms cancel, so mix becomes 3 * mix + s + t.
            mix = mix + (mix + current + (mix - current)) + (s + t);
            // s with the 0x27 bits cleared is subtracted from t.
            int u = t - ((s | s) ^ s & 0x27);
            acc = u + ((mix >> (u & 0x1f)) - (u - mix));
            int shift = mix & 0x1f;
            // Signed test, so every negative rotated acc, as well as small values below 28, takes
            // the first branch.
            if (Integer.rotateLeft(acc, shift) < 28) {
                acc = (mix ^ s) - (Integer.reverse(acc) ^ mix);
                // Same as s = s * (1 - mix) with wrapping.
                s -= s * mix;
            } else {
                mix -= s >>> shift;
            }
            // Six low bits plus 32 keep output characters between space and underscore.
            chars.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ s) & 0x3f) + 32));
        }
        return chars.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, closing a chunk after
     * a character when bit 2 of a mixed value is zero.
     */
    public List<String> splitOnBit(String text) {
        int s = state;
        int acc = Integer.reverse(s) ^ 0x17f43ec7;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // The character is subtracted from the constant and added to acc along with
            // reverseBytes(s) ^ acc.
            acc += 401882823 - ch + (Integer.reverseBytes(s) ^ acc);
            // acc ^ acc is zero, so the trailing term is state times the constant; the lowest set
            // bit of the character is the only part of it used here.
            s = s - (s + acc ^ (Integer.lowestOneBit(ch) ^ acc)) + ((acc ^ acc) + state * 401882823);
            // Runs once with next equal to 0, so the else branch subtracts (s + acc) * 773.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                // Signed comparison of acc XOR a constant against a second constant decides which
                // branch updates.
                if ((acc ^ 0x17f43ec7) > 401882823) {
                    s -= Integer.reverse(401882823) ^ s ^ ((s | acc) ^ s & 0x18c);
                } else {
                    acc -= (s + acc) * 773 - 401882823 * next;
                }
            }
            buf = buf.append(ch);
            // Bit 2 of the mixed value set keeps the current chunk growing.
            if (((Integer.rotateLeft(401882823, 26) - acc ^ s) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Splits segments based on a mask and rotation mixer.
     */
    public List<String> splitOnRotate(String text) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882777;
        int mix = swapped ^ 0x17f43e99;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backward.
            char ch = value.charAt(limit - 1 - i);
            for (int k = 4; k > 0; k--) {
                // acc does not change inside this loop, so all four passes take the same branch;
                // when the test fails s becomes zero.
                if ((state ^ acc) < 12) {
                    mix += mix * ch - (acc >> (ch & 0x1f));
                } else {
                    s = acc - acc;
                }
            }
            // acc is replaced outright by mix rotated right by its own low five bits.
            acc = Integer.rotateRight(mix, mix & 0x1f);
            int sum = s + acc;
            mix -= mix * acc ^ sum;
            // Arithmetic shift of acc by the state's low five bits, masked to 0 to 3.
            switch (acc >> (state & 0x1f) & 3) {
                case 0 -> s += mix - ch ^ (Integer.reverse(acc) ^ s);
                case 1 -> acc -= sum * 305;
                // s ^ mix ^ s leaves s equal to mix.
                case 2 -> s ^= mix ^ s;
                default -> mix -= (mix | mix) ^ mix & 0x370;
            }
            s ^= acc >>> (acc & 0x1f);
            buf = buf.append(ch);
            // A chunk closes after the current character when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 22) + mix ^ s) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes value through a fresh HashMixer2 helper, then folds that result with state over a
     * switch and four passes.
     */
    public int mixViaHelper(int value) {
        // A new helper instance is created on each call, and only its mixInt result for value is
        // used.
        int helper = new HashMixer2().mixInt(value);
        int m = state ^ helper;
        // bitCount of m is 0 to 32, XORed with a constant to start t.
        int t = Integer.bitCount(m) ^ 0x17f43e9e;
        int acc = 401882782 - ((Integer.highestOneBit(m) ^ 0x17f43e9e) + Integer.rotateRight(m, t & 0x1f));
        int u = t - ((m | m) ^ m & 0xd0);
        int r = u - (Integer.reverseBytes(u) ^ m);
        switch (state + m & 3) {
            case 0 -> acc -= m + r + Integer.rotateRight(acc, helper & 0x1f);
            // m ^ m is zero, so acc becomes reverseBytes(r) ^ acc.
            case 1 -> acc = m ^ m ^ (Integer.reverseBytes(r) ^ acc);
            case 2 -> m ^= acc + m;
            case 3 -> m += m + m - ((helper | acc) ^ acc & 0x200);
            default -> acc ^= acc ^ acc;
        }
        // Four passes alternately update r and acc, each reading the other's latest value.
        for (int j = 4; j > 0; j--) {
            r -= (r | acc) ^ r & 0x8d ^ (m + r) * 467;
            acc += Integer.rotateRight(m, acc & 0x1f) ^ (state ^ r);
        }
        return Integer.rotateLeft(acc, 20) + r ^ m;
    }

    /**
     * Combines two ints with state; a and b are merged by XOR first, and a is used on its own
     * afterwards, so swapping them changes the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ state;
        int t = (Integer.reverse(s) ^ 0x17f43c15) + (401882133 - a);
        // t ^ t is zero, so acc is -401882133 * s with wrapping.
        int acc = (t ^ t) - 401882133 * s;
        for (int j = 0; j < 3; j++) {
            // Without overflow, acc - s <= acc holds exactly when s is non-negative; overflow in
            // the subtraction can flip the outcome.
            if (acc - s <= acc) {
                // Adds a fixed constant each pass where the test holds.
                s += Integer.highestOneBit(401882133) ^ 0x17f43c15;
            } else {
                s ^= s + j;
            }
        }
        int mixed = s + (s ^ a ^ (0x17f43c15 ^ acc));
        int sum = a + acc;
        // a enters once more through the unsigned shift distance and the sum a + acc.
        return Integer.rotateLeft(401882133 - ((401882133 >>> (a & 0x1f)) + (mixed + 401882133)) - (sum ^ sum * 727), 20)
                + acc ^ mixed;
    }

    /**
     * Maps each of up to 32 ints to an output int while acc, s and mix carry across elements.
     */
    public int[] mapInts(int[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882680;
        int mix = bits ^ 0x17f43e38;
        int x = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[x];
        for (int i = 0; i < x; i++) {
            int v = values[i];
            // acc is XORed with (s | acc) ^ (s & 0x37f).
            acc ^= (s | acc) ^ s & 0x37f;
            int shift = s & 0x1f;
            int rotated = Integer.rotateLeft(s, shift);
            // The element enters here through v ^ mix.
            int t = s - (Integer.rotateRight(s, shift) ^ rotated) + (v ^ mix);
            for (int j = 0; j < 2; j++) {
                mix = (mix - (Integer.highestOneBit(mix) ^ mix ^ (acc + mix) * 191) + j) * 835;
            }
            int current = state;
            s = t + (((t | acc) ^ t & 0x1ba) - ((acc | current) ^ acc & 0xf2));
            // mix is set to s + state after the new s is computed, and that value carries into the
            // next element.
            mix = s + current;
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ s;
        }
        return out;
    }

    /**
     * Maps bytes to a transformed byte array while evolving local mixer values.
     */
    public byte[] mapBytes(byte[] input, int seed) {
        int ss = seed ^ state;
        int swapped = Integer.reverseBytes(ss);
        int hash = 401882682;
        int acc = swapped ^ 0x17f43e3a;
        int l = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            // The byte is sign-extended, so negative bytes set every upper bit of the value
            // subtracted from hash.
            hash -= input[i] ^ hash;
            int t;
            // Only when the masked value equals exactly 10 is hash mixed further and t derived
            // from hash and acc.
            if (((ss | hash) ^ ss & 0x1b0) == 10) {
                hash -= acc + ss ^ (Integer.bitCount(hash) ^ hash);
                t = hash * acc ^ hash - ss;
            } else {
                t = Integer.bitCount(state) ^ acc;
            }
            int folded = (ss ^ t) + (hash >>> (hash & 0x1f) ^ (acc + hash) * 267);
            // folded minus (2 * acc - (lowestOneBit(folded) ^ folded)).
            int reduced = folded - (acc + acc - (Integer.lowestOneBit(folded) ^ folded));
            int current = state;
            int offset = reduced + (acc + current);
            // Both shift distances come from the state's low five bits, so they stay fixed for the
            // whole call.
            acc ^= acc >>> (current & 0x1f) ^ hash >> (current & 0x1f);
            int masked = offset + ((hash & 0xea ^ hash) - ((offset | hash) ^ offset & 0x73));
            ss = masked - (masked - current ^ Integer.rotateRight(masked, masked & 0x1f));
            // Low 8 bits of rotated hash minus acc, XOR ss, become the output byte.
            out[i] = (byte) (Integer.rotateLeft(hash, 7) - acc ^ ss);
        }
        return out;
    }

    /**
     * Distributes weights for the characters of a string over 11 buckets.
     */
    public int[] histogram11(String text) {
        int s = state;
        int rev = Integer.reverse(s);
        int acc = 401882360;
        int mix = rev ^ 0x17f43cf8;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backward.
            char ch = value.charAt(limit - 1 - i);
            int t = acc ^ (mix + acc) * 321;
            int shift = s & 0x1f;
            mix -= Integer.rotateLeft(s, shift) ^ Integer.rotateRight(s, mix & 0x1f);
            acc = Integer.rotateRight((t ^ Integer.rotateRight(s, shift)) - (mix ^ ch), mix & 0x1f);
            // Low two bits of s * mix select among four updates to mix, acc or s.
            switch (s * mix & 3) {
                case 0 -> mix -= acc >> (ch & 0x1f);
                case 1 -> acc -= mix - mix;
                case 2 -> s -= (s | ch) ^ s & 0xe2;
                default -> s -= Integer.lowestOneBit(s) ^ acc;
            }
            int accShift = acc & 0x1f;
            // When rotating mix by acc's low five bits gives acc exactly, s is rebuilt from acc,
            // mix and the character; otherwise s is XORed with its own rotation.
            if (Integer.rotateRight(mix, accShift) == acc) {
                s = (acc << (mix & 0x1f)) + ((mix ^ mix) + ch) * 841;
            } else {
                s ^= Integer.rotateLeft(s, accShift);
            }
            // The sign bit is cleared before % 11, so the index is 0 to 10.
            int idx = ((Integer.rotateLeft(acc, 20) + mix ^ s) & 0x7fffffff) % 11;
            // Each character adds 1 to 4 to one of the 11 bins.
            hist[idx] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Transforms an int array by mixing elements and returning a new array.
     */
    public int[] scrambleInts(int[] input) {
        int s = state;
        int rev = Integer.reverse(s);
        int acc = 401882879;
        int mix = rev ^ 0x17f43eff;
        int x = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[x];
        for (int i = 0; i < x; i++) {
            int v = input[i];
            // Runs once per element: mix becomes acc shifted right unsigned, then acc becomes -s.
            for (int k = 1; k > 0; k--) {
                mix = acc >>> (mix & 0x1f);
                // acc -= acc + s leaves acc equal to -s.
                acc -= acc + s;
            }
            // Signed test with wrapping multiply decides whether acc and mix or s are reshaped for
            // this element.
            if (s * v <= v) {
                // (mix | mix) is mix, so acc becomes (mix & 0x188) ^ mix ^ acc.
                acc = mix & 0x188 ^ (mix | mix) ^ acc;
                mix = Integer.rotateRight(acc, acc & 0x1f);
            } else {
                int flipped = Integer.reverse(acc) ^ acc;
                s = (s ^ Integer.highestOneBit(mix)) + flipped;
            }
            // Addition binds tighter than XOR: mix ^ ((acc + acc) * 411 + rotated s).
            int mixed = mix ^ (acc + acc) * 411 + Integer.rotateLeft(s, acc & 0x1f);
            int current = state;
            // mixed ^ (s - state).
            mix = mixed ^ s - current;
            s -= Integer.rotateLeft(s, current & 0x1f) ^ s >>> (mix & 0x1f);
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ s;
        }
        return out;
    }

    /**
     * Counts trimmed strings, each key carrying a computed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int s = state;
        int rev = Integer.reverse(s);
        int acc = 401882986;
        int mix = rev ^ 0x17f43f6a;
        // At most 32 tokens are counted; a null array gives an empty map.
        int x = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < x; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and is counted under the empty string plus a suffix.
            int th = token == null ? 0 : token.hashCode();
            int t = s & 0x20f ^ (s | acc) ^ mix << (th & 0x1f);
            int current = state;
            int u = t + (t + current ^ mix + t);
            s = u - ((u + th) * 951 + u * acc);
            int shift = mix & 0x1f;
            // mix is shifted unsigned by its own low five bits before masking to 0 to 3.
            switch (mix >>> shift & 3) {
                case 0 -> s += (s + mix) * 17 + ((th | mix) ^ mix & 0x10f);
                case 1 -> mix ^= (s | current) ^ s & 0x176;
                case 2 -> mix += th ^ acc;
                case 3 -> s ^= Integer.rotateRight(s, shift);
                default -> acc += (th + acc) * 19;
            }
            // The suffix is 0 to 31 in lowercase hex, one or two characters, so the same token can
            // be counted under several keys, and "a" with suffix "1f" shares the key "a1f" with
            // "a1" and suffix "f".
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ s ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // First sight of a key stores 1; each repeat adds one, keeping first-insertion order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to output ints through acc and mix; s stays equal to state throughout.
     */
    public int[] stretchInts(int[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882067;
        int mix = bits ^ 0x17f43bd3;
        int x = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[x];
        for (int i = 0; i < x; i++) {
            int v = input[i];
            int diff = mix - s;
            Integer.rotateRight(acc, mix & 0x1f);
            int shift = s & 0x1f;
            // Four doublings with diff added each time give acc * 16 + diff * 15.
            for (int k = 0; k < 4; k++) {
                acc = acc + acc + diff;
            }
            // s shifted left by its own low five bits is added to acc.
            int t = acc + (s << shift);
            // t - (t + t) * 995 equals -1989 * t with wrapping.
            acc = t - (t + t) * 995;
            // Each element enters only through its low five bits as a rotation distance, so inputs
            // differing only above bit 4 yield the same outputs.
            mix = mix - s * s - (Integer.rotateLeft(s, v & 0x1f) ^ s + s);
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ s;
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] tokens) {
        int swapped = Integer.reverseBytes(state);
        int acc = 401882541;
        int mix = swapped ^ 0x17f43dad;
        int x = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < x; i++) {
            String token = tokens[i];
            int th = token == null ? 0 : token.hashCode();
            // A fresh four-entry array per token holds the shift sources for the loop below.
            int[] steps = new int[4];
            mix = Integer.rotateLeft(mix, acc & 0x1f);
            int doubled = mix + mix;
            // doubled plus ((mix ^ doubled) minus ((mix | th) ^ (mix & 0xc8))).
            int t = doubled + ((mix ^ doubled) - ((mix | th) ^ mix & 0xc8));
            int shift = mix & 0x1f;
            int u = t ^ (mix >> shift) - (acc ^ t);
            acc -= Integer.rotateRight(u, th & 0x1f) ^ (u ^ acc);
            steps[0] = acc + mix;
            steps[1] = Integer.rotateLeft(acc, shift);
            steps[2] = (u + acc) * 5;
            // acc ^ acc is zero, so the last pass shifts mix by 0.
            steps[3] = acc ^ acc;
            // Each pass rebuilds mix from the previous mix shifted unsigned by a step value, XORed
            // with u shifted arithmetically by acc's low five bits.
            for (int k = 0; k < 4; k++) {
                mix = mix >>> (steps[k] & 0x1f) ^ u >> (acc & 0x1f);
            }
            // Same key format as countStrings: trimmed token plus a 0 to 1f hex suffix, so
            // suffixes can split or merge counts.
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ u) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public byte[] mixBytes(byte[] input, int seed) {
        int ss = seed ^ state;
        int rev = Integer.reverse(ss);
        int mix = 401882403;
        int s = rev ^ 0x17f43d23;
        int x = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[x];
        for (int i = 0; i < x; i++) {
            byte b = input[i];
            // t is 3 * s - state + ss.
            int t = s + (s - state + (s + ss));
            Integer.rotateLeft(t, mix & 0x1f);
            // Both passes add the same value, so mix grows by twice (highestOneBit(ss) ^ t).
            for (int j = 0; j < 2; j++) {
                mix += Integer.highestOneBit(ss) ^ t;
            }
            int current = state;
            s = t + mix * current;
            // The byte enters here, XORed with s, and through u it reaches ss and later bytes.
            int u = ss - ((b ^ s) + (current ^ mix));
            mix -= (mix | s) ^ mix & 0x1be;
            // ss becomes s - 3 * u.
            ss = s - u - (u + u);
            // Only the low 8 bits of the mixed value are stored.
            out[i] = (byte) (Integer.rotateLeft(mix, 3) - s ^ ss);
        }
        return out;
    }

    /**
     * Reduces an input int to a mixed 32-bit value.
     */
    public int spinInt(int x) {
        // acc depends only on x and state and stays fixed for the rest of the method.
        int acc = Integer.reverse(state ^ x) ^ 0x17f43f77;
        int k = 3;
        int current;
        int shifted;
        // The body runs three times, but acc and state do not change, so each pass stores the same
        // current and shifted values.
        do {
            current = state;
            shifted = acc << 23;
        } while (--k > 0);
        // XOR binds looser than subtraction: the constant XOR ((constant | x) ^ 0x267 minus
        // shifted * acc).
        int t = 0x17f43f77 ^ ((0x17f43f77 | x) ^ 0x267) - shifted * acc;
        // x also sets the left shift of t through its low five bits.
        int u = (t << (x & 0x1f)) - (t ^ shifted);
        // Subtraction binds tighter than XOR, so the middle term is shifted - (shifted * u - (u -
        // current)).
        return Integer.rotateLeft(u, 23) ^ shifted - (shifted * u - (u - current)) ^ acc;
    }

    /**
     * Mixes an array into a new array by folding values into the running state.
     */
    public int[] rotateInts(int[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882999;
        int mix = bits ^ 0x17f43f77;
        int x = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[x];
        for (int i = 0; i < x; i++) {
            int v = input[i];
            // bitCount(s) ^ s masked to 0 to 3 chooses one of four updates.
            switch ((Integer.bitCount(s) ^ s) & 3) {
                case 0 -> s += state + s - Integer.rotateLeft(mix, s & 0x1f);
                case 1 -> s ^= state * acc;
                case 2 -> {
                    int current = state;
                    mix -= current + mix ^ acc * current;
                }
                // s ^ s is zero, so s is XORed with s * v.
                case 3 -> s ^= s * v - (s ^ s);
                default -> s += acc >>> (acc & 0x1f);
            }
            // The element enters twice: as the rotation distance of mix and in s - v.
            acc = (acc ^ mix - acc + (acc + acc) * 581) - (Integer.rotateLeft(mix, v & 0x1f) ^ s - v);
            int t;
            // Signed comparison; the first branch also resets acc from state and mix.
            if ((acc ^ mix) <= mix) {
                acc = (state | mix) ^ mix & 0xa7;
                t = s + (v ^ s);
            } else {
                t = s - (mix - v);
            }
            // s is rebuilt from t minus mix squared for the next element.
            s = t - mix * mix;
            out[i] = Integer.rotateLeft(acc, 16) - mix ^ s;
        }
        return out;
    }

    /**
     * a and b appear only through a ^ b, so mixInt(a, b) equals mixInt(b, a) and also mixInt(a ^
     * b, 0).
     */
    public int mixInt(int a, int b) {
        int s = a ^ b ^ state;
        int m = Integer.reverseBytes(s) ^ 0x17f43c5d;
        // x is a constant minus the byte-reversed seed.
        int x = 803764410 - m;
        // The result XORs three terms: s plus the constant XOR (401882205 + s) * 263, a rotated
        // mask of x and state, and m - x * x.
        return s + (0x17f43c5d ^ (401882205 + s) * 263) ^ Integer.rotateLeft(x & 0x2ab ^ (state | x), 6) ^ m - x * x;
    }

    /**
     * Counts keys after computing a mixed index per key.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882130;
        int mix = bits ^ 0x17f43c12;
        // At most 32 keys are counted; a null array gives an empty map.
        int x = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < x; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            int t = mix * hash - (mix & 0x7d ^ (state | mix));
            // Precedence gives (t - hash) ^ t.
            mix = t - hash ^ t;
            for (int k = 3; k > 0; k--) {
                int current = state;
                // Three passes fold mix and state into s and grow mix by its rotation and a
                // multiple of twice itself.
                s ^= (mix | current) ^ mix & 0xc5;
                mix += Integer.rotateRight(mix, current & 0x1f) ^ (mix + mix) * 197;
            }
            // acc - acc is zero, so u is state ^ acc.
            int u = acc - acc ^ (state ^ acc);
            switch (Integer.rotateRight(u, mix & 0x1f) & 3) {
                case 0 -> u = (u ^ Integer.highestOneBit(u)) + (u ^ hash);
                case 1 -> s ^= u - state - (u - mix);
                case 2 -> mix += mix ^ mix;
                case 3 -> u -= hash;
                default -> s -= mix * s;
            }
            // The key's hash sets the rotation of u here, and s multiplies into the result.
            acc = u ^ (Integer.rotateLeft(u, hash & 0x1f) ^ u * s);
            // Trimmed key plus a 0 to 1f hex suffix; running values carry across keys, so repeated
            // keys can get different suffixes.
            String key2 = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ s) & 0x1f);
            Integer cur = out.get(key2);
            out.put(key2, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Produces each output byte as the input byte XOR a value built from seed, state and position
     * only.
     */
    public byte[] shuffleBytes(byte[] input, int seed) {
        int ss = seed ^ state;
        int rev = Integer.reverse(ss);
        int mix = 401882908;
        int m = rev ^ 0x17f43f1c;
        int x = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[x];
        for (int i = 0; i < x; i++) {
            byte b = input[i];
            // mix ^ mix is zero, so t starts equal to mix.
            int t = mix + (mix ^ mix);
            for (int j = 0; j < 3; j++) {
                int current = state;
                // ss is never reassigned, so ss ^ state is just seed and the test is seed <= j;
                // seed 0 takes the first branch on all three passes, seed 2 only on the last, seed
                // 5 on none.
                if ((ss ^ current) <= j) {
                    m ^= m - current;
                } else {
                    t -= (ss >>> (m & 0x1f)) - (ss >>> (ss & 0x1f));
                }
            }
            // The t terms cancel, leaving mix = state ^ (m - t).
            mix = t ^ (state ^ t ^ m - t);
            int u = m ^ ((m | mix) ^ m & 0x69);
            m = u ^ (ss + u) * 663;
            // The input byte is used only in this XOR and never feeds back, so running
            // shuffleBytes twice with the same seed and state restores the first 32 bytes.
            out[i] = (byte) (Integer.rotateLeft(mix, 25) - m ^ ss ^ b);
        }
        return out;
    }

    public List<String> splitOnShift(String text) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882585;
        int mix = swapped ^ 0x17f43dd9;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read in forward order.
            char ch = value.charAt(i);
            // mix is rebuilt from acc and the character, including the reversed character, whose
            // bits move to the top of the int.
            mix = acc + (s ^ (mix - (mix * ch + (Integer.reverse(ch) ^ mix)) + state) * 763);
            int shift = acc & 0x1f;
            // Arithmetic shift keeps the sign of mix, so a negative mix gives a negative s.
            s = mix >> shift;
            acc += Integer.rotateRight(acc, shift);
            // Three passes of acc -= mix * acc multiply acc by (1 - mix) cubed with wrapping.
            for (int k = 0; k < 3; k++) {
                acc -= mix * acc;
            }
            chunk = chunk.append(ch);
            // A chunk closes after the current character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 13) - mix ^ s) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    public double[] scaleDoubles(double[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 401882355;
        int mix = bits ^ 0x17f43cf3;
        int x = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[x];
        for (int i = 0; i < x; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used, so 1.0, 2.0 and 0.5, whose
            // low mantissa bits are all zero, each give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int t = (Integer.highestOneBit(mix) ^ acc) + (acc - acc);
            // Equivalent to s = 2 * s + v + (highestOneBit(t) ^ t).
            s += s + v + (Integer.highestOneBit(t) ^ t);
            if ((t + s) * 935 == mix) {
                s -= (t + t) * 811;
                mix ^= Integer.bitCount(mix) ^ mix ^ (mix + v) * 663;
            } else {
                t += s - state;
            }
            mix -= state * mix - (v + mix);
            acc = Integer.rotateRight(t, t & 0x1f) + t;
            // The input is multiplied by 1 to 128 and divided by |mix| + 1, a positive factor, so
            // signs, zeros, infinities and NaN keep their kind.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 24) - mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public List<Long> sequenceLongs(int start) {
        // start both seeds the mix and sets how many values are produced.
        int s = state ^ start;
        int swapped = Integer.reverseBytes(s);
        int hash = 401882491;
        int mix = swapped ^ 0x17f43d7b;
        List<Long> ret = new ArrayList<>();
        // Count is start clamped to 0 to 64: start 10 gives 10 values, start 100 gives 64, a
        // negative start an empty list.
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            int nv = hash - ((mix + i) * 865 ^ (Integer.highestOneBit(state) ^ hash));
            // The shift repeats every 32 steps because only the low five bits of i are kept.
            int shift = i & 0x1f;
            // With shift 0 the two sides match, so steps 0 and 32 take the else branch; for any
            // other shift they match only when s is zero.
            if (s >>> shift != s) {
                nv = Integer.rotateLeft(mix, mix & 0x1f);
                s ^= Integer.rotateLeft(mix, s & 0x1f) - Integer.rotateLeft(s, shift);
            } else {
                s += Integer.rotateRight(mix, state & 0x1f);
            }
            mix += nv;
            int t = nv ^ ((s | i) ^ s & 0x29b) - (mix - state);
            int u = (t + t) * 791;
            hash = u - ((s + u) * 397 - ((u | u) ^ u & 0x16));
            // Each entry packs rotated hash plus mix XOR s into the high word and hash into the
            // low word.
            ret.add(Long.valueOf((long) (Integer.rotateLeft(hash, 16) + mix ^ s) << 32 ^ hash & 0xffffffffL));
        }
        return ret;
    }

    /**
     * Reduces an array of longs into a single long.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882936;
        int mix = swapped ^ 0x17f43f38;
        int x = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < x; i++) {
            long lv = values[i];
            // High and low halves are XORed into one int before mixing, and elements are read
            // first to last.
            int v = (int) (lv ^ lv >>> 32);
            int t = acc - (mix * s - ((acc | v) ^ acc & 0x2c1));
            // Four passes alternately update t and mix; s ^ s is zero, so mix shrinks by (mix + t)
            // * 369.
            for (int j = 4; j > 0; j--) {
                t ^= (mix + mix) * 529 - (mix + t);
                mix -= (mix + t) * 369 ^ (s ^ s);
            }
            mix -= state ^ t;
            // s stays equal to state in this method; each element's low five bits set the unsigned
            // shift of s.
            acc = t - (s >>> (v & 0x1f));
        }
        // High word from rotated acc minus mix XOR s, low word acc as 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups integers into a map keyed by bucket derived from modulo of a computed key.
     * <ul><li>Processes values in reverse order.</li></ul>
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int s = state;
        int rev = Integer.reverse(s);
        int acc = 401882076;
        int mix = rev ^ 0x17f43bdc;
        int x = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < x; i++) {
            // Values are read from last to first, so each bucket lists its values in reverse input
            // order.
            int v = values[x - 1 - i];
            switch (acc * mix & 3) {
                // s -= s - acc leaves s equal to acc.
                case 0 -> s -= s - acc;
                // Precedence gives s ^ (s ^ acc ^ (s + s)), which reduces to acc ^ (2 * s).
                case 1 -> s ^= s ^ acc ^ s + s;
                default -> {
                    int low = mix ^ Integer.lowestOneBit(mix);
                    acc = (state + s) * 949 ^ low;
                }
            }
            int t = Integer.bitCount(state) ^ acc;
            int shift = acc & 0x1f;
            int u = t ^ acc >> shift;
            int w = acc ^ (Integer.rotateLeft(u, shift) ^ u * u);
            acc = (Integer.bitCount(state) ^ s) - (w + u);
            int current = state;
            mix = u ^ (u + s) * 803 ^ acc * current - (s - current);
            // The sign bit is cleared before % 7, so bucket keys run from 0 to 6.
            int k = ((Integer.rotateLeft(acc, 21) - mix ^ s) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(k, bucket);
            }
            // The stored value is the input XORed with the current mix, not the raw input.
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Spreads weights of the first 64 characters, in forward order, over 14 bins.
     */
    public int[] bucketChars14(String text) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882370;
        int m = swapped ^ 0x17f43d02;
        String src = text == null ? "" : text;
        int x = Math.min(src.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < x; i++) {
            char ch = src.charAt(i);
            int t = m ^ s;
            // Precedence gives ((acc - (lowestOneBit(state) ^ t)) | t) ^ (t & 0x380) ^ (s ^ t).
            acc = (acc - (Integer.lowestOneBit(state) ^ t) | t) ^ t & 0x380 ^ (s ^ t);
            switch (s >> (state & 0x1f) & 3) {
                case 0 -> acc *= acc;
                case 1 -> t = Integer.rotateLeft(t, s & 0x1f) + (acc ^ acc);
                case 2 -> acc -= t;
                default -> s ^= Integer.rotateLeft(s, t & 0x1f);
            }
            // acc ^ acc is zero, so u starts equal to t.
            int u = t + (acc ^ acc);
            // Signed comparison; the first branch mixes the character into both acc and s.
            if (((s | acc) ^ s & 0x1aa) > acc) {
                acc -= s * ch ^ (Integer.lowestOneBit(acc) ^ u);
                s += (s ^ u) - (ch + s);
            } else {
                u ^= (Integer.reverse(acc) ^ u) - ((acc | acc) ^ acc & 0xb4);
            }
            m = u + (state + u) * 223;
            // The sign bit is cleared before % 14, and each character adds 1 to 4 to the chosen
            // bin.
            out[((Integer.rotateLeft(acc, 4) - m ^ s) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs first to last, each reduced to the XOR of its halves, into acc, mix and
     * s.
     */
    public long foldLongsAlt(long[] values) {
        int s = state;
        int swapped = Integer.reverseBytes(s);
        int acc = 401882680;
        int mix = swapped ^ 0x17f43e38;
        int x = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < x; i++) {
            long lv = values[i];
            int v = (int) (lv ^ lv >>> 32);
            // Subtraction binds tighter than XOR: acc ^ (acc - v).
            int t = acc ^ acc - v;
            s -= v * mix;
            for (int j = 0; j < 2; j++) {
                // Signed test, so negative rotated values of s and values below 20 subtract state
                // + t from s.
                if (Integer.rotateRight(s, j & 0x1f) < 20) {
                    s -= state + t;
                } else {
                    t = t + j + (mix ^ j);
                }
            }
            int u = t - ((mix ^ t) - Integer.rotateRight(mix, s & 0x1f));
            mix += u << (mix & 0x1f);
            // Precedence gives u ^ ((u << (state & 0x1f)) + 2 * mix).
            acc = u ^ (u << (state & 0x1f)) + (mix + mix);
        }
        // High word from rotated acc plus mix XOR s, low word acc as 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

}
