/*
 * Mixes strings, byte, int, long and double arrays, int matrices and maps into hashes, transformed
 * copies, split pieces, tallies and buckets, all steered by the public seed field. Each routine
 * sets up local int state, usually mix, acc and carry, from seed, fixed constants and any key or
 * bias argument. It then walks its input element by element, updating that state with wrapping
 * shifts, rotations, multiplies and XORs, and reads its results off the state. None of the
 * routines writes a field, so calls may come in any order, and null inputs are treated as empty.
 * Where a routine packs two ints into a long, the high word comes from a mix of the state and, in
 * all but mixLongs, the low word is acc.
 */
package obtalix;

import app.hash75.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-tied mixing routines over strings, arrays and maps.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class HashMixer9 {

    /**
     * Public and mutable: every routine reads it when it starts, and most read it again inside
     * their loops, so assigning a new value changes all later outputs.
     */
    public int seed = 996717;
    public final long salt;

    public HashMixer9() {
        salt = 443644597L;
    }

    /**
     * Tallies words under keys built from the trimmed word (empty for null) plus a hex suffix
     * taken from the running state. The same word can therefore be counted under different keys at
     * different positions. The LinkedHashMap keeps keys in first-seen order, and a repeated key
     * only has its count raised. A null or empty array gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(final String[] words) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645402;
        int carry = bits ^ 0x1a717dda;
        final int len = words == null ? 0 : Math.min(words.length, 32);
        final Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < len; index++) {
            final String word = words[index];
            int hash = word == null ? 0 : word.hashCode();
            // Shift binds tighter than XOR, so this is carry ^= (carry << s1) ^ (carry >>> s2),
            // with both distances in 0..31.
            carry ^= carry << (hash & 0x1f) ^ carry >>> (acc & 0x1f);
            // On the first word mix still equals seed, so the test reduces to 0 >= hash: a null
            // word (hash 0), or any word with a non-positive hashCode, takes this branch.
            if (mix - seed >= hash) {
                // Parses as carry ^ (mix + hash) ^ (mix * mix - ((acc & 0xed) ^ acc)), because +
                // and * bind tighter than &, and & binds tighter than ^.
                carry = carry ^ mix + hash ^ mix * mix - (acc & 0xed ^ (acc | acc));
            } else {
                int low = acc ^ Integer.lowestOneBit(carry);
                mix = mix - seed ^ low;
            }
            acc = mix - hash;
            // Needs an exact match on carry; the usual path folds lowestOneBit(mix) into carry
            // instead, and lowestOneBit returns 0 when mix is 0.
            if (carry == 27) {
                mix -= ((seed | mix) ^ mix & 0x1a6) - (hash ^ acc);
            } else {
                carry -= Integer.lowestOneBit(mix) ^ acc;
            }
            final String raw = words[index];
            // Evaluates as (((rotateLeft(acc, 9) - carry) ^ mix) & 0x1f), a value in 0..31, so
            // toHexString gives "0".."f" or "10".."1f". For example, raw " cat " with a masked
            // value of 26 becomes the key "cat1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - carry ^ mix) & 0x1f);
            Integer count = hist.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A missing key starts at 1. Putting an existing key into a LinkedHashMap keeps its
            // original position.
            hist.put(key, next);
        }
        return hist;
    }

    /**
     * Copies every entry of m into a new insertion-ordered map; the map size is not capped. Each
     * new key is prefix + String.valueOf(key) + a hex suffix, and each value is
     * String.valueOf(value), so null keys and values become the text "null". The suffix depends on
     * state carried over from earlier entries, so it follows m's iteration order. If two built
     * keys coincide, the later value replaces the earlier one but keeps the earlier position.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> m, final String p) {
        int mix = seed;
        int acc = 0x1a717d7b ^ Integer.bitCount(mix);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map even when p is given; a null prefix is treated as empty.
        if (m == null) return out;
        final String prefix = p == null ? "" : p;
        for (final Map.Entry<String, String> e : m.entrySet()) {
            final String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // The table is rebuilt for each entry from the current acc, mix and carry. Its entries
            // are then folded into mix in index order, and each pass feeds the updated mix into
            // the next.
            final int[] table = new int[4];
            int twice = mix + mix;
            int carry = acc * acc ^ twice * 277;
            int shift = mix & 0x1f;
            table[0] = acc >>> shift;
            table[1] = mix * carry;
            table[2] = twice * 167;
            table[3] = Integer.rotateLeft(carry, shift);
            for (int t = 0; t < 4; t++) {
                mix = acc - mix ^ (table[t] + mix) * 521;
            }
            int base = seed;
            // Reads as (mix - base) & 3, so mode is 0..3 and picks one of the numbered branches.
            final int mode = mix - base & 3;
            if (mode == 0) {
                carry = Integer.rotateRight(mix, base & 0x1f) ^ (carry ^ base);
            } else if (mode == 1) {
                carry -= mix >>> (base & 0x1f);
            } else if (mode == 2) {
                carry ^= Integer.rotateRight(carry, mix & 0x1f) - (mix + acc) * 281;
            } else if (mode == 3) {
                carry ^= Integer.highestOneBit(base) ^ carry;
            } else {
                acc += mix - hash;
            }
            mix ^= (Integer.lowestOneBit(mix) ^ mix) - (Integer.lowestOneBit(seed) ^ acc);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits. For
            // example, prefix "p", key "k" and a computed value of 255 give the key "pkff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(carry + ((carry + carry) * 685 + (carry + acc)), 16) + acc ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the longs into one 64-bit hash. Each value is reduced to an int, stirred into mix, acc
     * and carry, and the final state is packed into a long. A null or empty array returns the
     * packed starting state.
     */
    public long hashLongs(final long[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645111;
        int carry = rev ^ 0x1a717cb7;
        final int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int index = 0; index < len; index++) {
            long v = xs[index];
            // The unsigned shift runs before the XOR, and the cast keeps the low 32 bits, so
            // folded is the low word XOR the high word; 0x0000000500000003L folds to 5 ^ 3 = 6.
            int folded = (int) (v ^ v >>> 32);
            // & binds tighter than ^, giving (mix | folded) ^ (mix & 0x2df).
            int step = carry + ((mix | folded) ^ mix & 0x2df);
            // The body runs exactly once, with remaining = 0.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                mix += (step ^ acc) - (acc + step) * 395;
                step += ((acc | remaining) ^ acc & 0x1f1) + ((seed | step) ^ step & 0x1a4);
            }
            int mixed = acc + ((step >>> (mix & 0x1f)) + (Integer.reverseBytes(mix) ^ step));
            // The rotation distance comes from the low five bits of folded, so the input value
            // steers the rotation as well as the arithmetic.
            carry = step - Integer.rotateRight(mixed, folded & 0x1f);
            mix = mix ^ carry ^ mixed + mixed;
            for (int k = 0; k < 2; k++) {
                mix += seed * carry;
            }
            acc = mixed - (mix ^ carry);
        }
        // Parses as ((long) X << 32) ^ (acc & 0xffffffffL): the high word is (rotateLeft(acc, 10)
        // + carry) ^ mix and the low word is acc read as unsigned. Without the mask, a negative
        // acc such as -1 would sign-extend and flip every bit of the high word.
        return (long) (Integer.rotateLeft(acc, 10) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the rows and, inside each row, its columns, feeding each int into mix, acc and carry,
     * then packs the final state into a long. Null rows are skipped without touching the state, so
     * a null row and an empty row hash alike. Ragged rows are handled because each row's own
     * length sets cols.
     */
    public long hashIntMatrix(final int[][] m) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645373;
        int carry = revBytes ^ 0x1a717dbd;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = m[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // columns are read from the end of the row
                    final int v = m[r][cols - 1 - c];
                    int base = seed;
                    int t = ((acc | base) ^ acc & 0x9c) + (acc ^ carry);
                    // The wrapping subtractions cancel, so u equals seed for any t.
                    int u = t - (t - base);
                    int next;
                    // Signed comparison against the cell value. On the else path v enters next
                    // directly; on this path v affects the state only through the comparison
                    // itself.
                    if ((Integer.highestOneBit(mix) ^ carry) < v) {
                        carry -= carry - carry;
                        next = (mix + carry) * 809 + Integer.rotateLeft(carry, seed & 0x1f);
                    } else {
                        next = mix + (v + u);
                    }
                    int w = u + (seed + next) * 513;
                    carry ^= w - Integer.rotateLeft(w, 1);
                    acc = ((next | carry) ^ next & 0x312) + (carry + carry) + w;
                    mix = next - Integer.rotateRight(next, carry & 0x1f);
                }
            }
        }
        // The high word is rotateLeft(acc, 24) ^ mix ^ carry; the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the text into consecutive pieces. Each character is appended to the current piece, and
     * a hash of the running state decides whether the piece ends after it. Joining the returned
     * pieces gives back the read prefix exactly, no piece is empty, and null or empty text gives
     * an empty array.
     */
    public String[] splitTokens(final String s) {
        int mix = seed;
        int acc = 0x1a717c3b ^ Integer.bitCount(mix);
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            // The char enters both as its small value and byte-reversed: reverseBytes on the
            // widened char moves its 16 bits into the top half of the int.
            int h = mix + c - (mix ^ acc) ^ ((seed | acc) ^ acc & 0xef) ^ (Integer.reverseBytes(c) ^ mix);
            for (int k = 0; k < 2; k++) {
                // mix >>> s is never negative, so the test holds only when that value is 0, or
                // when it is 1 on the second pass (k = 1).
                if (mix >>> (acc & 0x1f) <= k) {
                    h ^= seed ^ h ^ acc + c;
                } else {
                    mix = Integer.bitCount(h) ^ h;
                }
            }
            acc ^= Integer.bitCount(c) ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            cur.append(c);
            // Bit 2 of the mixed value decides the cut; when it is 0, the piece closes after c.
            if (((Integer.rotateLeft(h, 5) ^ mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that did not end on a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the text into an int. bias is XORed into seed before anything else, so bias 0 starts
     * from seed alone, and each bias gives a different hash over the same text. Null text hashes
     * like the empty string and returns a value derived only from the starting state.
     */
    public int hashString(final String s, final int bias) {
        int mix = bias ^ seed;
        int rev = Integer.reverse(mix);
        int acc = 443645011;
        int carry = rev ^ 0x1a717c53;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            // The wrapping terms cancel, so base equals acc.
            int base = mix + (acc - mix);
            int next;
            // carry + carry can wrap negative, which makes the comparison with the char (0..65535)
            // true.
            if (carry + carry < c) {
                // carry ^ carry cancels, so this sets carry to acc.
                carry ^= acc ^ carry;
                next = base + (seed + carry - (Integer.reverseBytes(c) ^ carry));
            } else {
                // acc - acc is 0, so next is 2 * acc - seed, computed with wrapping.
                next = base + (base - seed - (acc - acc));
            }
            acc += next * acc;
            mix = next ^ (carry ^ carry);
            int t = carry - (Integer.reverse(carry) ^ mix ^ (Integer.highestOneBit(carry) ^ carry));
            carry = t ^ t * acc;
        }
        // Parses as (rotateLeft(acc, 20) - carry) ^ mix.
        return Integer.rotateLeft(acc, 20) - carry ^ mix;
    }

    /**
     * Same tally shape as countHashedStrings, with a lighter mix: the suffix depends on the word's
     * hashCode and on the state left by earlier words. A null array gives an empty map, and a null
     * element contributes an empty name before its suffix.
     */
    public Map<String, Integer> countStrings(final String[] keys) {
        int mix = seed;
        int acc = 0x1a717e42 ^ Integer.reverse(mix);
        final int len = keys == null ? 0 : Math.min(keys.length, 32);
        final Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < len; index++) {
            final String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            // step is rebuilt from mix for every word, and acc is never updated here, so mix alone
            // carries state from word to word.
            int step = (mix + mix) * 573;
            int next = 1;
            for (int rounds = 1; rounds > 0; rounds--) {
                mix ^= acc - hash;
                step = (step & 0x124 ^ (step | acc)) + (acc - acc);
            }
            final String raw = keys[index];
            // The suffix is ((rotateLeft(step, 1) ^ mix ^ acc) & 0x1f), printed as "0".."1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(step, 1) ^ mix ^ acc) & 0x1f);
            Integer count = hist.get(name);
            if (count != null) {
                next = 1 + count.intValue();
            }
            hist.put(name, next);
        }
        return hist;
    }

    /**
     * Folds the longs into a packed long. The low 32 bits come from a fixed constant rather than
     * the state, so only the high word responds to the input and to seed.
     */
    public long mixLongs(final long[] vals) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x1a717e75;
        final int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int index = 0; index < len; index++) {
            long v = vals[index];
            int folded = (int) (v ^ v >>> 32);
            int step = mix + (((seed | acc) ^ acc & 0x1e5) - (acc ^ 0x1a717e75));
            for (int rounds = 2; rounds > 0; rounds--) {
                Integer.rotateLeft(443645557, seed & 0x1f);
                Integer.rotateLeft(step, 21);
            }
            // Unsigned shift by the low five bits of folded. The new acc depends on the previous
            // acc through step.
            acc = (step >>> (folded & 0x1f)) + ((folded | step) ^ step & 0x104);
            Integer.reverse(step);
            mix = (seed | 0x1a717e75) ^ 0x254;
        }
        return (long) (Integer.rotateLeft(443645557, 26) ^ mix ^ acc) << 32 ^ 443645557 & 0xffffffffL;
    }

    /**
     * Returns one long per input int. Each entry is the running sum of the packed state values so
     * far, so out[i] - out[i - 1] recovers step i's packed value. The sum wraps on long overflow,
     * and null or empty input gives an empty array.
     */
    public long[] expandInts(final int[] xs) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645153;
        int carry = revBytes ^ 0x1a717ce1;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = (mix ^ v) + (mix + acc);
            mix = carry - step ^ step;
            int shift = v & 0x1f;
            // >> keeps acc's sign while >>> fills carry with zeros; both distances come from the
            // low five bits of v.
            carry ^= acc >> shift ^ carry >>> shift;
            int rounds = 4;
            // With the default seed, 996717 & 0x1f is 13. After three arithmetic shifts (39 bits)
            // mix is already 0 or -1, so the fourth rotation uses distance 0 or 31. If seed & 0x1f
            // is 0, the shifts leave mix unchanged.
            do {
                acc ^= Integer.rotateRight(acc, mix & 0x1f);
                mix >>= seed & 0x1f;
            } while (--rounds > 0);
            for (int r = 1; r > 0; r--) {
                // Parses as (mix << (carry & 0x1f)) < 23, a signed test; a shift that sets the
                // sign bit makes it true.
                if (mix << (carry & 0x1f) < 23) {
                    mix = (carry + v) * 837;
                } else {
                    mix -= carry + mix ^ Integer.rotateLeft(carry, seed & 0x1f);
                }
            }
            // Same packing as hashLongs, added into the running total.
            total += (long) (Integer.rotateLeft(acc, 27) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Like splitTokens, but walks the read prefix from its last char to its first and returns a
     * List. Each piece holds chars in reverse text order, so "abc" can come back as ["cb", "a"],
     * and joining the pieces gives the reversed prefix.
     */
    public List<String> splitChunks(final String s) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645474;
        int carry = rev ^ 0x1a717e22;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            // characters are taken from the end of the text
            final char c = text.charAt(n - 1 - index);
            // Evaluates as (mix >>> (acc & 0x1f)) & 3; modes 2 and 3 share the else branch.
            int mode = mix >>> (acc & 0x1f) & 3;
            if (mode == 0) {
                carry += mix * acc;
            } else if (mode == 1) {
                acc ^= mix ^ acc ^ (mix ^ carry);
            } else {
                carry -= (carry ^ acc) - (carry << (c & 0x1f));
            }
            int rounds = 2;
            do {
                Integer.bitCount(rounds);
            } while (--rounds > 0);
            // acc | acc is acc, so mix becomes acc ^ (acc & 0x2f1).
            mix = (acc | acc) ^ acc & 0x2f1;
            acc ^= (carry + (mix + carry) * 187 | mix) ^ mix & 0x2dc ^ acc + mix;
            carry = Integer.rotateRight(acc, c & 0x1f) ^ (Integer.bitCount(acc) ^ acc);
            cur.append(c);
            // Bit 0 of the mixed value decides the cut.
            if (((Integer.rotateLeft(acc, 25) + carry ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one byte per input byte. The key is XORed with seed to start mix, so different keys
     * give different output streams. Each output byte depends on every earlier byte through acc,
     * mix and carry.
     */
    public byte[] transformBytes(final byte[] in, final int key) {
        int mix = key ^ seed;
        int rev = Integer.reverse(mix);
        int acc = 443645460;
        int carry = rev ^ 0x1a717e14;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            final byte b = in[index];
            // b is a signed byte (-128..127), so acc * b can flip the sign.
            int step = acc + (acc * b + (acc - carry));
            // Leaves mix equal to -carry with wrapping, dropping the previous mix.
            mix -= mix + carry;
            for (int k = 0; k < 2; k++) {
                if (((carry | step) ^ carry & 0x21a) < carry) {
                    carry ^= step * mix - (step ^ step);
                } else {
                    mix = step >>> (k & 0x1f) ^ (step ^ k);
                }
            }
            // b & 0x1f uses the low five bits of the sign-extended byte, so b = -1 shifts carry
            // left by 31.
            acc = step + (mix * b + (carry << (b & 0x1f)));
            // The cast keeps only the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Maps each read char to one output char, so the output length equals the capped input length.
     * Each output char depends on its input char and on every earlier one through the shared
     * state. Masked value 0 gives a space and 33 gives 'A'.
     */
    public String mixText(final String s) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644757;
        int carry = revBytes ^ 0x1a717b55;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            // Evaluates as ((acc + mix) * 603) & 3; modes 2 and 3 share the else branch.
            int mode = (acc + mix) * 603 & 3;
            if (mode == 0) {
                mix = acc - seed - mix * carry;
            } else if (mode == 1) {
                carry = carry - acc + (mix + mix);
            } else {
                carry -= Integer.rotateRight(acc, mix & 0x1f) - (seed ^ mix);
            }
            // mix - mix is 0, so this subtracts carry + acc from carry.
            carry -= mix - mix + (carry + acc);
            acc += mix - carry - ((carry | carry) ^ carry & 0x24);
            // The only line where the input char enters the state.
            mix += c + carry;
            // printable output in the range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 19) + carry ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte per input byte from a state started at key ^ seed.
     */
    public byte[] mixBytes(final byte[] in, final int key) {
        int mix = key ^ seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645218;
        int carry = revBytes ^ 0x1a717d22;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            final byte b = in[index];
            int rounds = 3;
            // Each round multiplies mix by the signed byte; b = 0 makes product 0, so mix then
            // only picks up reverseBytes(seed).
            do {
                int product = mix * b;
                mix = mix ^ Integer.reverseBytes(seed) ^ product;
                acc += (Integer.reverseBytes(seed) ^ mix) + (mix + mix);
            } while (--rounds > 0);
            int step = carry - (Integer.bitCount(b) ^ carry ^ acc * mix);
            for (int r = 3; r > 0; r--) {
                int remaining = r - 1;
                // Adding remaining (2, 1, then 0) fails to keep the sum >= step only when it
                // wraps. For example, step = Integer.MAX_VALUE with remaining 1 gives
                // Integer.MIN_VALUE and takes the else branch.
                if (step + remaining >= step) {
                    acc -= (Integer.lowestOneBit(acc) ^ acc) + ((mix | mix) ^ mix & 0x2b1);
                } else {
                    mix -= step - seed;
                }
            }
            int next = step + (Integer.rotateRight(acc, mix & 0x1f) + ((step | mix) ^ step & 0x3a));
            // The XORs with mix cancel, so folded is bitCount(next), in 0..32.
            int folded = mix ^ (Integer.bitCount(next) ^ mix);
            // The XORs again cancel, so mix becomes highestOneBit(next): 0, a single power of two,
            // or Integer.MIN_VALUE when next is negative.
            mix = folded ^ (Integer.highestOneBit(next) ^ folded);
            carry = next * acc;
            // Parses as (rotateLeft(acc, 3) + carry) ^ mix, cut to the low byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 3) + carry ^ mix);
        }
        return out;
    }

    /**
     * Returns a new array holding each read double times a positive, finite, state-derived factor;
     * the input array is not written. NaN stays NaN, infinities keep their sign, and a zero keeps
     * its sign.
     */
    public double[] scaleDoubles(final double[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443644639;
        int carry = rev ^ 0x1a717adf;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so doubles that differ only
            // in sign, exponent or top mantissa bits share these bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(xs[index]);
            int step = acc ^ ((mix | acc) ^ mix & 0x34f) - (acc >> (carry & 0x1f));
            for (int r = 1; r > 0; r--) {
                int remaining = r - 1;
                if ((Integer.bitCount(mix) ^ mix) <= mix) {
                    mix += carry << (seed & 0x1f);
                } else {
                    step = (seed ^ mix) + Integer.rotateRight(mix, remaining & 0x1f);
                }
            }
            carry ^= mix - step;
            int zero = step ^ step;
            int mode = zero & 3;
            if (mode == 0) {
                carry = Integer.rotateLeft(step, mix & 0x1f);
                carry -= Integer.reverse(seed) ^ step;
            } else if (mode == 1) {
                mix = (mix | carry) ^ carry & 0x1bd;
            } else {
                carry -= mix ^ step ^ step * carry;
            }
            acc = step ^ zero;
            mix ^= ((carry | bits) ^ carry & 0x3d3) - Integer.rotateRight(carry, bits & 0x1f);
            // The masked value plus 1 lies in 1..128. The divisor |carry| + 1 is at least 1, and
            // casting to double before abs keeps Integer.MIN_VALUE positive. For x = 2, a masked
            // value of 3 and carry = -1, the result is 2 * 4 / 2 = 4.0.
            out[index] = xs[index] * (((Integer.rotateLeft(acc, 8) ^ mix ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Same tally shape as countHashedStrings; here each word's hashCode enters the state through t
     * and carry.
     */
    public Map<String, Integer> tallyTrimmedKeys(final String[] keys) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644929;
        int carry = revBytes ^ 0x1a717c01;
        final int len = keys == null ? 0 : Math.min(keys.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < len; index++) {
            final String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            int base = mix - (Integer.bitCount(seed) ^ carry);
            int t = carry - ((acc | base) ^ acc & 0x6b ^ base + hash);
            carry = t + (base - t ^ (t ^ hash));
            int step = base - hash - base * carry;
            int rounds = 3;
            do {
                acc ^= Integer.rotateRight(step, acc & 0x1f) + (seed + carry) * 383;
                step = Integer.bitCount(carry) ^ carry;
            } while (--rounds > 0);
            mix = (acc + carry) * 593 ^ step;
            // acc - carry wraps, so this is a signed test on the wrapped difference.
            if (acc - carry < 12) {
                acc += acc * acc;
                mix ^= acc - carry ^ mix + acc;
            } else {
                acc ^= acc >> (carry & 0x1f);
            }
            final String raw = keys[index];
            // The suffix is (((rotateLeft(acc, 22) - carry) ^ mix) & 0x1f), printed as "0".."1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - carry ^ mix) & 0x1f);
            Integer count = out.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(name, next);
        }
        return out;
    }

    /**
     * Produces one byte per input byte from a state started at seedIn ^ seed. The input byte
     * enters only at the mix update just before each output, through its byte-reversed value.
     */
    public byte[] shuffleBytes(final byte[] in, final int seedIn) {
        int mix = seedIn ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 443644669;
        int carry = bits ^ 0x1a717afd;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            final byte b = in[index];
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(mix, acc & 0x1f) <= mix) {
                    // carry - carry is 0, so this branch resets mix to 0.
                    mix = carry - carry;
                } else {
                    carry ^= mix + k;
                }
            }
            int step = acc ^ (Integer.bitCount(acc) ^ carry);
            carry = step * mix - (carry ^ mix);
            // The wrapping terms cancel, so same equals mix.
            int same = mix - (mix - mix);
            acc = step + (carry << (same & 0x1f));
            int t = same - carry * carry;
            // The outer t terms cancel, leaving reverseBytes(b) ^ ((t + t) * 423). The byte is
            // sign-extended first: b = 1 gives 0x01000000 and b = -1 gives -1.
            mix = t ^ (Integer.reverseBytes(b) ^ t ^ (t + t) * 423);
            out[index] = (byte) (Integer.rotateLeft(acc, 17) - carry ^ mix);
        }
        return out;
    }

    /**
     * Same tally shape, but the word text does not enter the mixing state, so the suffix sequence
     * depends only on position and seed. Equal trimmed words at the same position in two calls get
     * the same key.
     */
    public Map<String, Integer> tallyKeys(final String[] keys) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645551;
        int carry = rev ^ 0x1a717e6f;
        final int len = keys == null ? 0 : Math.min(keys.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < len; index++) {
            final String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            acc ^= Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateLeft(mix, carry & 0x1f);
            int step = acc * acc + (carry ^ mix);
            int rounds = 2;
            do {
                step = (step + acc) * 469;
                mix += seed + acc;
            } while (--rounds > 0);
            carry = step - (acc + step - (mix + acc) * 489);
            final String raw = keys[index];
            // The suffix is (((rotateLeft(acc, 7) - carry) ^ mix) & 0x1f), printed as "0".."1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - carry ^ mix) & 0x1f);
            Integer count = out.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(name, next);
        }
        return out;
    }

    /**
     * Reads the prefix from its last char to its first and emits one char in 32..95 per input, so
     * out[0] corresponds to the last char of the prefix.
     */
    public String mixChars(final String s) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645545;
        int carry = rev ^ 0x1a717e69;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(n - 1 - index);
            int base = seed;
            // Holds while carry - seed does not wrap and seed is positive. With seed 996717 and
            // carry = Integer.MIN_VALUE, the difference wraps to a large positive value and the
            // else branch runs.
            if (carry - base < carry) {
                mix += carry + c;
            } else {
                carry -= (acc + base) * 567;
            }
            int t = carry + carry * base;
            mix -= acc ^ acc ^ mix << (mix & 0x1f);
            int u = t + (Integer.reverse(base) ^ t);
            // Arithmetic shift by the low five bits of c; 'A' (65) shifts by 1.
            carry = u ^ u >> (c & 0x1f);
            int mode = mix - mix & 3;
            if (mode == 0) {
                acc = c * carry + ((seed | carry) ^ carry & 0x206);
            } else if (mode == 1) {
                carry ^= Integer.lowestOneBit(acc) ^ mix;
            } else {
                mix -= c + carry - (carry >>> (carry & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(acc, 25) ^ mix ^ carry) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same tally shape as tallyKeys: the word text does not enter the state, so suffixes follow
     * position and seed.
     */
    public Map<String, Integer> tallyHexKeys(final String[] keys) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644930;
        int carry = revBytes ^ 0x1a717c02;
        final int len = keys == null ? 0 : Math.min(keys.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < len; index++) {
            final String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            // Parses as mix += (mix - acc != 28) ? (bitCount(seed) ^ acc) : (seed ^ mix).
            mix += mix - acc != 28 ? Integer.bitCount(seed) ^ acc : seed ^ mix;
            int base = seed;
            carry -= acc + base;
            int t = acc ^ base * carry;
            acc = t ^ (t >>> (t & 0x1f) ^ (mix ^ t));
            final String raw = keys[index];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + carry ^ mix) & 0x1f);
            Integer count = out.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(name, next);
        }
        return out;
    }

    /**
     * Produces one byte per input byte from a state started at key ^ seed. The input byte reaches
     * the state only through the low two bits of mix minus the byte, which choose the mode.
     */
    public byte[] encodeBytes(final byte[] in, final int key) {
        int mix = key ^ seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645484;
        int carry = revBytes ^ 0x1a717e2c;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            // Parses as (mix - in[index]) & 3, giving 0..3.
            int mode = mix - in[index] & 3;
            if (mode == 0) {
                carry = (carry + mix) * 417;
            } else if (mode == 1) {
                mix -= mix * mix;
            } else if (mode == 2) {
                carry += Integer.reverseBytes(carry) ^ acc;
            } else if (mode == 3) {
                acc ^= carry * carry ^ (carry + carry) * 851;
            } else {
                carry ^= mix;
            }
            // & binds tighter than ^, giving (mix | carry) ^ (mix & 0xe8).
            int t = (mix | carry) ^ mix & 0xe8;
            int base = seed;
            int u = mix - (t - ((mix | base) ^ mix & 0x373));
            carry -= base + carry - (Integer.reverse(u) ^ carry);
            mix = u ^ carry + u;
            int rounds = 4;
            do {
                // For rounds 4, 3, 2, 1, lowestOneBit yields 4, 1, 2, 1.
                if ((Integer.lowestOneBit(rounds) ^ carry) <= mix) {
                    acc = acc + carry - (mix + mix);
                } else {
                    acc ^= (Integer.bitCount(mix) ^ mix) - ((acc | mix) ^ acc & 0x202);
                }
            } while (--rounds > 0);
            // Parses as (rotateLeft(acc, 18) + carry) ^ mix, cut to the low byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 18) + carry ^ mix);
        }
        return out;
    }

    /**
     * Sorts the ints into buckets 0..4 held in a TreeMap, so keys iterate in ascending order and
     * only used buckets appear. Each bucket list keeps arrival order and stores v ^ carry rather
     * than v itself.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645506;
        int carry = rev ^ 0x1a717e42;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            // reverse moves v's two top bits into the low two, so v's sign bit and the bit below
            // it steer the mode together with carry.
            int mode = (Integer.reverse(v) ^ carry) & 3;
            if (mode == 0) {
                mix = acc + carry - (mix + acc) * 663;
            } else if (mode == 1) {
                carry -= (carry >>> (mix & 0x1f)) - (acc ^ v);
            } else {
                int current = seed;
                acc -= current + acc ^ mix + current;
            }
            int base = seed;
            int t = acc - (mix - base);
            mix -= (t + t) * 815;
            int u = t - (base + t + (t + carry));
            Integer.rotateRight(carry, carry & 0x1f);
            int shift = u & 0x1f;
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.rotateRight(mix, shift);
            }
            acc = u + (u * u ^ (seed + carry) * 587);
            // Clearing the sign bit keeps the remainder non-negative: -7 becomes 2147483641, and
            // 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(acc, 24) - carry ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // Uses the carry of this step, so recovering v needs that same carry.
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }

    /**
     * Runs xi through IntMixer.mixIntTail on a fresh IntMixer, then stirs the returned tail with
     * seed. xi reaches the result only through that tail.
     */
    public int mixInt(final int xi) {
        int tail = new IntMixer().mixIntTail(xi);
        int mix = seed ^ tail;
        int step = Integer.reverse(mix) ^ 0x1a717c39;
        // & binds tighter than ^, so the inner part is (step | step) ^ (step & 0x1a7).
        int low = mix - (Integer.lowestOneBit(seed) ^ step ^ ((step | step) ^ step & 0x1a7));
        int t = 443644985 + step;
        int high = t ^ (t >>> (t & 0x1f)) - (tail + t);
        Integer.rotateRight(low, seed & 0x1f);
        Integer.rotateLeft(high, high & 0x1f);
        for (int k = 0; k < 4; k++) {
            low ^= step;
        }
        // Parses as rotateLeft(high ^ (high - step), 23) ^ low ^ step.
        return Integer.rotateLeft(high ^ high - step, 23) ^ low ^ step;
    }

    /**
     * xi and yi enter only as xi ^ yi, so combineInts(a, b) equals combineInts(b, a), and any pair
     * with a == b gives the same result as (0, 0).
     */
    public int combineInts(final int xi, final int yi) {
        int mix = xi ^ yi ^ seed;
        Integer.bitCount(mix);
        int rounds = 4;
        do {
            mix = (mix ^ (Integer.reverse(mix) ^ 0x1a717ae3)) - Integer.rotateLeft(443644643, seed & 0x1f);
        } while (--rounds > 0);
        int base = seed;
        // This is a plain left shift, not a rotation, so the low bits fill with zeros as the
        // distance grows.
        int left = (443644643 << (base & 0x1f)) + Integer.rotateLeft(mix, base & 0x1f);
        int right = 443644643 + (mix ^ mix);
        // Parses as (rotateLeft(right, 26) + left) ^ ((left + mix) * 601 - ((mix | right) ^ (right
        // & 0x32f))).
        return Integer.rotateLeft(right, 26) + left ^ (left + mix) * 601 - ((mix | right) ^ right & 0x32f);
    }

    /**
     * Splits the prefix read from its last char to its first; pieces hold reversed text, like
     * splitChunks, and a cut happens when bit 1 of the mixed value is 0.
     */
    public List<String> splitWords(final String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645470;
        int carry = bits ^ 0x1a717e1e;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(n - 1 - index);
            int base = seed;
            int t = (mix + acc) * 403 - mix * base;
            carry ^= (acc | base) ^ acc & 0x184;
            // lowestOneBit(c) is 0 for '\0' and otherwise a power of two; 'l' (108) gives 4.
            int low = Integer.lowestOneBit(c) ^ carry;
            int twice = carry + carry;
            int current = seed;
            mix = (low - twice * 459 ^ t) - (carry + current - twice);
            int u = acc - ((carry | acc) ^ carry & 0x3a8 ^ t + acc) - (current ^ mix);
            acc = u - ((Integer.bitCount(carry) ^ u) + carry * u);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 24) + carry ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes one mixed int per input and then orders the mixed values, not the inputs. With asc
     * false, the smallest value comes first.
     */
    public int[] sortInts(final int[] xs, final boolean asc) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645532;
        int carry = rev ^ 0x1a717e5c;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int t = Integer.bitCount(carry) ^ carry;
            int base = seed;
            carry ^= t - (mix ^ base);
            int u = acc ^ carry << (mix & 0x1f);
            int w = mix ^ (u ^ base ^ u - mix);
            acc = u - (carry ^ carry);
            int shift = v & 0x1f;
            // Signed comparison of acc shifted right by the low five bits of v against w.
            if (acc >> shift < w) {
                int folded = w ^ (w << (w & 0x1f)) - (Integer.reverse(acc) ^ carry);
                mix = folded - (folded + carry) * 835;
            } else {
                mix = Integer.rotateLeft(carry, shift) ^ acc - acc;
            }
            // Parses as (rotateLeft(acc, 27) - carry) ^ mix.
            out[index] = Integer.rotateLeft(acc, 27) - carry ^ mix;
        }
        // selection sort; picks the largest value first when asc is set
        for (int m = 0; m < n; m++) {
            // With 32 values, the nested scan makes 496 comparisons. The swap also runs when best
            // equals m, which leaves the array unchanged.
            int best = m;
            for (int q = m + 1; q < n; q++) {
                best = asc ? (out[q] > out[best] ? q : best) : (out[q] < out[best] ? q : best);
            }
            int tmp = out[m];
            out[m] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte from a state started at key ^ seed.
     */
    public byte[] hashBytes(final byte[] b, final int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645153;
        int carry = bits ^ 0x1a717ce1;
        final int n = b == null ? 0 : Math.min(b.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            Integer.rotateLeft(mix, b[index] & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix = acc >> (acc & 0x1f) ^ ((seed | acc) ^ acc & 0x38a);
            }
            int step = acc + (carry + (Integer.lowestOneBit(acc) ^ acc)) * mix;
            carry = step * mix;
            mix = (step + step) * 181;
            acc = mix ^ mix;
            // Parses as (rotateLeft(acc, 8) + carry) ^ mix, cut to the low byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 8) + carry ^ mix);
        }
        return out;
    }

    /**
     * Produces one byte per input byte from a state started at key ^ seed. The low five bits of
     * each byte choose both a rotation of acc and a left shift of carry.
     */
    public byte[] foldBytes(final byte[] b, final int key) {
        int mix = key ^ seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644988;
        int carry = revBytes ^ 0x1a717c3c;
        final int n = b == null ? 0 : Math.min(b.length, 32);
        final byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            final byte v = b[index];
            int step = mix - (((carry | acc) ^ carry & 0x261) + seed * acc) ^ (acc + acc) * 529;
            int shift = v & 0x1f;
            mix = step ^ Integer.rotateRight(acc, shift);
            int rounds = 4;
            do {
                int t = carry + (mix * mix - ((mix | acc) ^ mix & 0x92));
                carry = t ^ ((t | acc) ^ t & 0x21e);
            } while (--rounds > 0);
            Integer.bitCount(seed);
            // carry << shift uses the byte's low five bits, so the byte -1 shifts by 31.
            acc = carry - seed - (carry << shift);
            out[index] = (byte) (Integer.rotateLeft(acc, 10) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Same shape as sortInts: each input is mixed into an int, and the mixed values are ordered by
     * the selection sort below.
     */
    public int[] sortIntsByFlag(final int[] xs, final boolean asc) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1a717e62;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            // Both shifts are unsigned: the constant by mix's low five bits and mix by v's low
            // five bits.
            int step = mix ^ (443645538 >>> (mix & 0x1f)) - (mix >>> (v & 0x1f));
            for (int k = 0; k < 4; k++) {
                step -= Integer.rotateRight(step, acc & 0x1f);
            }
            acc ^= (acc | v) ^ acc & 0x2b7 ^ acc - acc;
            int t = step - v * step;
            // reverse(acc) ^ acc is 0 for bit-palindromic values such as 0 and -1, which then take
            // the else branch.
            if ((Integer.reverse(acc) ^ acc) >= 1) {
                mix = t + (acc - seed + (443645538 + acc));
            } else {
                mix = t ^ (acc + 1) * 423;
            }
            // Parses as (rotateLeft(443645538, 2) + acc) ^ mix.
            out[index] = Integer.rotateLeft(443645538, 2) + acc ^ mix;
        }
        // selection sort; picks the largest value first when asc is set
        for (int h = 0; h < n; h++) {
            int best = h;
            for (int q = h + 1; q < n; q++) {
                best = asc ? (out[q] > out[best] ? q : best) : (out[q] < out[best] ? q : best);
            }
            int tmp = out[h];
            out[h] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, and a negative count gives an empty list. The
     * raw count is XORed into seed before clamping, so counts 64 and 100 both yield 64 values but
     * from different starting states.
     */
    public List<Long> generateLongs(final int count) {
        int mix = seed ^ count;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645056;
        int carry = revBytes ^ 0x1a717c80;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            // Counts down from n - 1 to 0, so the first value is built with the highest position.
            int position = n - 1 - index;
            // The wrapping terms cancel, so step starts equal to carry.
            int step = acc - (acc - carry);
            carry += (carry + step) * 133;
            int t = mix - ((mix ^ position) - ((seed | carry) ^ carry & 0x32a));
            for (int k = 0; k < 4; k++) {
                int shift = carry & 0x1f;
                if (Integer.rotateRight(step, shift) != t) {
                    step -= (Integer.highestOneBit(position) ^ t) - ((step | carry) ^ step & 0x11d);
                } else {
                    t -= carry >>> shift ^ (seed ^ t);
                }
            }
            // Parses as t - ((t >> (position & 0x1f)) ^ (t - seed)).
            mix = t - (t >> (position & 0x1f) ^ t - seed);
            acc = step + mix * carry;
            // Packs (rotateLeft(acc, 27) + carry) ^ mix into the high word and acc, read as
            // unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + carry ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same shape as sortInts: mixes each input into an int and orders the mixed values with the
     * selection sort below.
     */
    public int[] sortIntsCopy(final int[] xs, final boolean asc) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645561;
        int carry = bits ^ 0x1a717e79;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            // Only bitCount of the input (0..32) enters the state, so inputs with the same number
            // of set bits, such as 3 and 5, feed identical values at the same position.
            int step = mix - ((acc >> (acc & 0x1f)) + (Integer.bitCount(xs[index]) ^ mix));
            mix = step - ((carry | acc) ^ carry & 0x2bb ^ acc << (step & 0x1f));
            int t = carry * carry + (mix - seed);
            for (int r = 3; r > 0; r--) {
                int remaining = r - 1;
                // For remaining 2, 1, 0, lowestOneBit yields 2, 1, 0.
                if ((Integer.lowestOneBit(remaining) ^ mix) != t) {
                    t = (t + t) * 957 - acc * mix;
                } else {
                    mix += (seed + mix) * 381;
                }
            }
            acc ^= Integer.rotateLeft(t, t & 0x1f) ^ t * mix;
            int mode = 3 & (t ^ mix);
            if (mode == 0) {
                mix = acc * t - seed * acc;
            } else if (mode == 1) {
                mix += (t | mix) ^ t & 0xef;
            } else {
                acc += t * acc ^ (seed ^ t);
            }
            carry = t - (acc ^ t);
            // Packs nothing; the output int is rotateLeft(acc, 6) ^ mix ^ carry.
            out[index] = Integer.rotateLeft(acc, 6) ^ mix ^ carry;
        }
        // selection sort; picks the largest value first when asc is set
        for (int m = 0; m < n; m++) {
            int best = m;
            for (int q = m + 1; q < n; q++) {
                best = asc ? (out[q] > out[best] ? q : best) : (out[q] < out[best] ? q : best);
            }
            int tmp = out[m];
            out[m] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the read prefix in text order, cutting after a char when bit 0 of the mixed value is
     * 0.
     */
    public List<String> splitOnParity(final String s) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443644778;
        int carry = rev ^ 0x1a717b6a;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int step = carry - (Integer.rotateLeft(acc, seed & 0x1f) ^ mix - carry);
            for (int k = 0; k < 3; k++) {
                int base = seed;
                // Parses as acc = (acc - base) ^ (step - base).
                acc = acc - base ^ step - base;
            }
            int shift = step & 0x1f;
            // Exact equality of step >> shift with mix picks the rarer branch.
            if (step >> shift == mix) {
                int t = acc - (mix - acc ^ Integer.rotateRight(mix, acc & 0x1f));
                acc = t - Integer.rotateRight(step, t & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(step, c & 0x1f) + acc * step;
            }
            // The multiplication wraps on overflow.
            mix *= step;
            carry = step + Integer.rotateLeft(mix, shift);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 8) - carry ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the read prefix in text order, cutting after a char when bit 2 of the mixed value is
     * 0.
     */
    public List<String> splitOnMask(final String s) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645447;
        int carry = rev ^ 0x1a717e07;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int step = acc - ((mix >>> (carry & 0x1f)) - (mix + acc));
            carry += Integer.lowestOneBit(step) ^ mix;
            // The wrapping terms cancel, so t equals the char value c.
            int t = step - (step - c);
            int rounds = 4;
            do {
                // Parses as ((carry | mix) ^ (carry & 0x2ff)) >= t, a signed test against the char
                // value.
                if (((carry | mix) ^ carry & 0x2ff) >= t) {
                    mix ^= (Integer.reverseBytes(c) ^ t) + (Integer.highestOneBit(carry) ^ carry);
                } else {
                    carry += (mix | t) ^ mix & 0x7f;
                }
            } while (--rounds > 0);
            acc = t ^ ((carry + c) * 943 ^ mix * mix);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 10) ^ mix ^ carry) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes each input into an int, then orders the mixed values with the selection sort below;
     * the asc flag, not the method, decides the direction.
     */
    public int[] sortIntsAscending(final int[] xs, final boolean asc) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645264;
        int carry = revBytes ^ 0x1a717d50;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            // & binds tighter than ^, giving (mix | v) ^ (mix & 0x4a).
            int step = mix + ((mix | v) ^ mix & 0x4a);
            for (int r = 2; r > 0; r--) {
                carry -= ((carry | carry) ^ carry & 0x1a4) - Integer.rotateRight(step, step & 0x1f);
                acc -= (acc | step) ^ acc & 0xf1;
            }
            mix = carry - (step ^ Integer.rotateLeft(carry, v & 0x1f));
            acc += (v + carry) * 849 ^ (acc + v) * 101;
            carry -= (carry | acc) ^ carry & 0x36;
            // The output int is rotateLeft(acc, 12) ^ mix ^ carry.
            out[index] = Integer.rotateLeft(acc, 12) ^ mix ^ carry;
        }
        // selection sort; picks the largest value first when asc is set
        for (int m = 0; m < n; m++) {
            int best = m;
            for (int q = m + 1; q < n; q++) {
                best = asc ? (out[q] > out[best] ? q : best) : (out[q] < out[best] ? q : best);
            }
            int tmp = out[m];
            out[m] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the read prefix in text order and returns an array; null or empty text gives an empty
     * array.
     */
    public String[] splitByBits(final String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645408;
        int carry = bits ^ 0x1a717de0;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int rounds = 3;
            // Declared outside the do-while so its value is available to the mode branches; the
            // loop body always runs at least once, so base is assigned before that use.
            int base;
            do {
                base = seed;
                // mix + seed != mix holds exactly when seed is not 0, so with seed 0 every round
                // takes the else branch.
                if (mix + base != mix) {
                    acc = acc * carry ^ carry - c;
                } else {
                    acc = (mix + carry) * 985;
                }
            } while (--rounds > 0);
            // Evaluates as 3 & (acc * mix), giving 0..3.
            int mode = 3 & acc * mix;
            if (mode == 0) {
                carry ^= base + carry - (carry >>> (mix & 0x1f));
            } else if (mode == 1) {
                acc ^= mix ^ carry;
            } else if (mode == 2) {
                acc -= Integer.rotateRight(mix, c & 0x1f);
            } else {
                carry -= (acc ^ base) + (mix + c) * 899;
            }
            int t = acc + mix * acc;
            mix += mix - seed;
            acc = t * carry;
            cur.append(c);
            // The mask 5 covers bits 0 and 2, and a cut needs both to be 0.
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ carry) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the running sums of the packed state values, one per input int, wrapping on long
     * overflow.
     */
    public long[] accumulateLongs(final int[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645400;
        int carry = rev ^ 0x1a717dd8;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            if (acc * 355 != carry) {
                // Arithmetic shift by seed's low five bits, which is 13 with the default seed.
                acc = mix >> (seed & 0x1f);
            } else {
                acc = carry - acc;
            }
            int step = carry + ((mix + mix) * 95 ^ (Integer.bitCount(seed) ^ mix));
            int t = step - (Integer.lowestOneBit(mix) ^ step);
            carry = t + (Integer.reverse(t) ^ t);
            // Packs (rotateLeft(acc, 27) + carry) ^ mix into the high word and acc, read as
            // unsigned, into the low word.
            total += (long) (Integer.rotateLeft(acc, 27) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes the matrix in row-major order, reading the columns front to back; null rows are
     * skipped without touching the state.
     */
    public long hashIntMatrixLong(final int[][] m) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645334;
        int carry = bits ^ 0x1a717d96;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = m[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int t = acc ^ (acc + acc) * 939;
                    int u = t ^ ((t | t) ^ t & 0x305 ^ (Integer.reverse(mix) ^ t));
                    // Shifts carry left by its own low five bits.
                    mix += carry << (carry & 0x1f);
                    acc = u - (u + carry + (u + u) * 543);
                    int sum = mix + carry;
                    for (int k = 0; k < 4; k++) {
                        acc += (seed + carry) * 71;
                    }
                    int shift = acc & 0x1f;
                    // Exact equality picks the first branch; every other cell takes the else
                    // branch.
                    if (carry << shift == acc) {
                        int base = seed;
                        carry -= mix - base + sum;
                        acc ^= base ^ carry ^ carry << shift;
                    } else {
                        // The cell value enters only as the rotation distance v & 0x1f, so cells
                        // with equal low five bits, such as 1 and 33, have the same effect.
                        mix += ((carry | mix) ^ carry & 0x5e) + Integer.rotateLeft(mix, v & 0x1f);
                    }
                }
            }
        }
        // The high word is rotateLeft(acc, 2) ^ mix ^ carry; the low word is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals that start at 0 and drop by each step's packed value, wrapping on
     * long overflow.
     */
    public long[] subtractLongs(final int[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645450;
        int carry = rev ^ 0x1a717e0a;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = carry - (acc << (acc & 0x1f));
            int t = mix + (Integer.rotateRight(acc, mix & 0x1f) + (Integer.reverseBytes(mix) ^ step));
            int rounds = 4;
            // Declared outside the loop so the last assigned value feeds the carry update after
            // it.
            int base;
            do {
                base = seed;
                // (acc + seed) * 633 wraps before the signed comparison with 18.
                if ((acc + base) * 633 > 18) {
                    acc -= (acc + step) * 637;
                } else {
                    acc = step - base;
                }
            } while (--rounds > 0);
            carry = step + (acc - step + (base + step));
            mix = t + ((carry + carry) * 789 - (t + t) * 99);
            // Evaluates as ((mix + v) * 533) & 3, giving 0..3.
            int mode = (mix + v) * 533 & 3;
            if (mode == 0) {
                acc -= carry + mix - ((mix | mix) ^ mix & 0x396);
            } else if (mode == 1) {
                carry = (carry | acc) ^ acc & 0x37e;
            } else if (mode == 2) {
                carry += Integer.highestOneBit(v) ^ carry;
            } else if (mode == 3) {
                acc ^= carry - mix ^ ((carry | carry) ^ carry & 0x106);
            } else {
                acc -= Integer.rotateLeft(carry, acc & 0x1f) - (acc + mix) * 659;
            }
            total -= (long) (Integer.rotateLeft(acc, 31) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Produces one int per input; acc carries state from element to element, and there is no mix
     * variable here.
     */
    public int[] transformInts(final int[] xs) {
        int acc = Integer.bitCount(seed) ^ 0x1a717d6a;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            final int v = xs[index];
            // Shift distances use only the low five bits, so v = 32 shifts acc by 0.
            final int shifted = acc << (v & 0x1f);
            int rounds = 4;
            do {
                if ((Integer.lowestOneBit(acc) ^ acc) > 27) {
                    acc -= (acc | acc) ^ acc & 0x2a0;
                }
            } while (--rounds > 0);
            int t = acc - v;
            // mode mixes the lowest set bit of shifted with t and keeps two bits.
            int mode = (Integer.lowestOneBit(shifted) ^ t) & 3;
            if (mode == 0) {
                t -= ((t | shifted) ^ t & 0x18b) - ((t | t) ^ t & 0x4f);
            } else if (mode == 1) {
                acc -= seed * t;
            } else if (mode == 2) {
                acc ^= shifted;
            } else {
                t -= mode != 3 ? t ^ t ^ seed + acc : ((t | shifted) ^ t & 0x57) + (t + t);
            }
            // Parses as (rotateLeft(t + (seed ^ t ^ (shifted - t)), 3) + acc) ^ shifted.
            out[index] = Integer.rotateLeft(t + (seed ^ t ^ shifted - t), 3) + acc ^ shifted;
        }
        return out;
    }

    /**
     * Reads the capped prefix from its last element back to the first; for 40 inputs it reads
     * indices 31 down to 0. It buckets the elements under keys 0..7 in a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(final int[] xs) {
        int bits = Integer.bitCount(seed);
        int acc = 443645150;
        int carry = bits ^ 0x1a717cde;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            int v = xs[n - 1 - index];
            int step = carry - seed;
            for (int r = 3; r > 0; r--) {
                // Each round rebuilds step from the reversed input, carry and the previous step.
                step = (Integer.reverse(v) ^ carry) - (step + carry) * 435;
                acc ^= carry - acc;
            }
            int t = step - (acc - carry);
            int u = t + (t >>> (t & 0x1f));
            int w = (carry | carry) ^ carry & 0x302;
            acc = w - (u - w + (carry - v));
            // Parses as ((u ^ (rotateLeft(acc, 27) + carry)) & 0x7fffffff) % 8, which equals the
            // low three bits of that value.
            int bucket = ((u ^ Integer.rotateLeft(acc, 27) + carry) & 0x7fffffff) % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }

    /**
     * Returns running sums of packed state values, one per input int, wrapping on long overflow.
     */
    public long[] prefixLongs(final int[] xs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645438;
        int carry = bits ^ 0x1a717dfe;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = mix - (Integer.rotateLeft(mix, acc & 0x1f) - mix * acc);
            acc -= (acc + acc) * 499 - (seed + carry);
            carry ^= (acc | acc) ^ acc & 0x3d1;
            for (int r = 3; r > 0; r--) {
                // Parses as (carry & 0x33f) ^ (carry | acc) ^ (carry + v).
                carry = carry & 0x33f ^ (carry | acc) ^ carry + v;
                step += Integer.rotateRight(carry, carry & 0x1f);
            }
            mix = step + (seed ^ step);
            // The high word is rotateLeft(acc, 23) ^ mix ^ carry; the low word is acc read as
            // unsigned.
            total += (long) (Integer.rotateLeft(acc, 23) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the prefix read from its last char to its first, cutting when the low three bits of
     * the mixed value are all 0. mix is never reassigned, so it stays equal to seed.
     */
    public List<String> splitByMod8(final String s) {
        int mix = seed;
        int acc = 0x1a717bbe ^ Integer.reverse(mix);
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(n - 1 - index);
            // acc ^ acc cancels, so step is rotateRight(acc, mix & 0x1f).
            int step = acc ^ acc ^ Integer.rotateRight(acc, mix & 0x1f);
            // step ^ step is 0, so t is step - (mix << (c & 0x1f)).
            int t = step + (step ^ step) - (mix << (c & 0x1f));
            int rounds = 4;
            do {
                acc -= Integer.rotateRight(acc, seed & 0x1f) + seed * mix;
                t ^= (acc + acc) * 763;
            } while (--rounds > 0);
            int folded = t ^ Integer.rotateRight(t, acc & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(folded, 15) - acc ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running totals that start at 0 and drop by each step's packed value, wrapping on
     * long overflow.
     */
    public long[] subtractMixedLongs(final int[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443645036;
        int carry = rev ^ 0x1a717c6c;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            // Equivalent to acc = acc * (1 - mix), with wrapping.
            acc -= acc * mix;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                mix = carry - acc;
            }
            int rotated = Integer.rotateRight(carry, mix & 0x1f);
            int base = seed;
            int t = carry ^ (rotated ^ carry + base);
            // & binds tighter than ^, so the last term is (acc | t) ^ (acc & 0x263).
            carry = t + ((t ^ base) + ((acc | t) ^ acc & 0x263));
            total -= (long) (Integer.rotateLeft(acc, 15) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(final int[] xs, final int target) {
        // target is XORed into the starting mix, so the mixed sequence itself depends on target.
        // All read elements are scanned and a later match overwrites an earlier one, so the result
        // is -1 or an index in 0..31.
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 443645321;
        int carry = bits ^ 0x1a717d89;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int shift = carry & 0x1f;
            // mix | mix is mix.
            int same = mix | mix;
            for (int k = 0; k < 4; k++) {
                acc += mix & 0x83 ^ same;
            }
            for (int r = 3; r > 0; r--) {
                acc = (acc ^ (mix ^ acc)) + (seed + mix) * 81;
            }
            // The element enters through the rotation distance v & 0x1f.
            mix -= Integer.rotateRight(mix, v & 0x1f) + ((seed | acc) ^ acc & 0x2e0);
            int t = acc ^ (mix * mix ^ acc * mix);
            acc = t ^ ((mix | t) ^ mix & 0x30b) + (t >>> shift);
            if ((Integer.rotateLeft(acc, 30) + carry ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns the running XOR of packed state values, so out[i] ^ out[i - 1] recovers step i's
     * packed value.
     */
    public long[] xorAccumulateLongs(final int[] xs) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645593;
        int carry = revBytes ^ 0x1a717e99;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = mix + (((carry | mix) ^ mix & 0xb0) - (acc + acc) * 741);
            acc = (Integer.lowestOneBit(acc) ^ acc) + (step + v) * 827;
            int t = step + step ^ ((step | v) ^ step & 0x45);
            // step - acc == step holds only when acc is 0.
            if (step - acc == step) {
                t ^= t >> (acc & 0x1f) ^ Integer.rotateLeft(acc, t & 0x1f);
                mix = acc - step;
            } else {
                mix = step + (seed * t ^ (t + step) * 353);
            }
            // Combines the top set bit of acc with mix and keeps two bits, giving 0..3.
            int mode = (Integer.highestOneBit(acc) ^ mix) & 3;
            if (mode == 0) {
                mix ^= (Integer.highestOneBit(acc) ^ mix) - (Integer.reverseBytes(t) ^ mix);
            } else if (mode == 1) {
                acc -= t * v ^ Integer.rotateRight(mix, v & 0x1f);
            } else {
                mix ^= mix - seed;
            }
            carry = (seed | mix) ^ mix & 0x3c3;
            // The high word is (rotateLeft(acc, 12) + carry) ^ mix; the low word is acc read as
            // unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 12) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Buckets the ints under keys 0..12 in a LinkedHashMap, so buckets appear in first-seen order
     * rather than sorted; each list stores v ^ carry.
     */
    public Map<Integer, List<Integer>> groupByMod13(final int[] xs) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644934;
        int carry = revBytes ^ 0x1a717c06;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = acc - (carry + v) * 551;
            int t = mix + step * step;
            int rounds = 3;
            do {
                if ((Integer.reverseBytes(step) ^ carry) != step) {
                    carry = (seed + carry) * 161 - (carry ^ Integer.reverseBytes(v));
                } else {
                    carry += (step + carry) * 643 + (carry >> (carry & 0x1f));
                }
            } while (--rounds > 0);
            acc = step * carry;
            for (int k = 0; k < 3; k++) {
                // Uses the previous acc's low five bits as the arithmetic shift distance for t.
                acc = t >> (acc & 0x1f);
                carry += acc * carry;
            }
            mix = t - (carry >>> (t & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 28) + carry ^ mix) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }

    /**
     * Keeps 12 counters. Each read char adds 1..4 to one counter, so the counters sum to between n
     * and 4n, and null text gives all zeros.
     */
    public int[] charHistogram(final String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645048;
        int carry = bits ^ 0x1a717c78;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final int[] counts = new int[12];
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int step = carry + ((mix | c) ^ mix & 0x3bb);
            for (int r = 1; r > 0; r--) {
                int base = seed;
                step = acc * c - (acc >>> (base & 0x1f));
                acc ^= base + step;
            }
            carry = step + (acc * acc + (Integer.reverse(seed) ^ acc));
            for (int k = 0; k < 2; k++) {
                int shift = acc & 0x1f;
                // Exact comparison with 28 after rotating acc by its own low five bits.
                if (Integer.rotateRight(acc, shift) != 28) {
                    mix = mix << shift ^ seed + acc;
                } else {
                    acc = (acc ^ mix) - (Integer.highestOneBit(carry) ^ mix);
                }
            }
            acc ^= (c | carry) ^ carry & 0x3dd;
            // The index is (((rotateLeft(acc, 30) + carry) ^ mix) & 0x7fffffff) % 12, and the
            // increment (carry & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(acc, 30) + carry ^ mix) & 0x7fffffff) % 12] += (carry & 3) + 1;
        }
        return counts;
    }

    /**
     * Same shape as charHistogram with 3 counters, whose sum lies between n and 4n.
     */
    public int[] charTriple(final String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645416;
        int carry = bits ^ 0x1a717de8;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final int[] counts = new int[3];
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int step = carry ^ carry << (carry & 0x1f) ^ ((mix | mix) ^ mix & 0x315);
            for (int r = 2; r > 0; r--) {
                int t = acc - seed * step;
                acc = t + t * mix;
            }
            int base = seed;
            // Exact equality of mix + seed with acc picks the first branch; the char enters the
            // state only on the else branch.
            if (mix + base == acc) {
                mix += (step | mix) ^ step & 0x311 ^ step + base;
                acc += base;
            } else {
                step = (step + c) * 435 ^ acc + mix;
            }
            carry = step - (mix + mix) * 877;
            counts[((Integer.rotateLeft(acc, 13) + carry ^ mix) & 0x7fffffff) % 3] += (carry & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles one int, starting from seed ^ xi; xi also sets a shift distance and enters the
     * later steps directly.
     */
    public int scrambleInt(final int xi) {
        int mix = seed ^ xi;
        // + binds tighter than ^, giving bitCount(mix) ^ 0x1a717cb3 ^ (443645107 + mix).
        int step = Integer.bitCount(mix) ^ 0x1a717cb3 ^ 443645107 + mix;
        // Arithmetic shift by the low five bits of xi, so a negative step keeps its sign bits.
        int high = step >> (xi & 0x1f) ^ 0x2e9385d5;
        int low = step - (mix - seed);
        int t = mix - ((high | mix) ^ high & 0x200) ^ (low + xi) * 611;
        for (int k = 0; k < 4; k++) {
            high ^= t * low;
        }
        for (int r = 1; r > 0; r--) {
            int remaining = r - 1;
            t = Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.lowestOneBit(xi) ^ high);
            low = t + remaining;
        }
        // Returns rotateLeft(high, 29) ^ t ^ low.
        return Integer.rotateLeft(high, 29) ^ t ^ low;
    }

    /**
     * Produces one int per input; acc, mix and carry carry over from element to element.
     */
    public int[] mixInts(final int[] xs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645254;
        int carry = bits ^ 0x1a717d46;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int rounds = 4;
            do {
                int product = acc * mix;
                // product wraps, so the signed comparison with mix can go either way for large
                // values.
                if (product < mix) {
                    acc += ((mix | mix) ^ mix & 0x31c) + product;
                } else {
                    carry += (mix | acc) ^ mix & 0xa4;
                }
            } while (--rounds > 0);
            acc -= (v + mix) * 853;
            mix += acc - seed;
            for (int k = 0; k < 2; k++) {
                carry = carry * acc + ((acc | acc) ^ acc & 8);
            }
            // carry ^ carry cancels, so this subtracts (carry | acc) ^ (carry & 0x3d0) from carry.
            carry -= carry ^ carry ^ ((carry | acc) ^ carry & 0x3d0);
            out[index] = Integer.rotateLeft(acc, 31) ^ mix ^ carry;
        }
        return out;
    }

    /**
     * Buckets the ints under keys 0..10 in a TreeMap, so the keys come back ascending; each list
     * stores v ^ carry.
     */
    public Map<Integer, List<Integer>> groupByMod11(final int[] xs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 443645358;
        int carry = bits ^ 0x1a717dae;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int step = acc - seed * mix;
            // Shifts carry left by mix's low five bits.
            int t = carry << (mix & 0x1f);
            for (int r = 4; r > 0; r--) {
                t = t - ((step | t) ^ step & 0x2c7 ^ (step + mix) * 533) - (mix ^ mix);
            }
            // The input enters through mix >> (v & 0x1f), an arithmetic shift.
            carry = t + ((mix >> (v & 0x1f)) - (t + t) * 175);
            mix += step - carry - (step + carry);
            acc = step ^ ((mix | mix) ^ mix & 0x1b);
            int bucket = ((Integer.rotateLeft(acc, 22) - carry ^ mix) & 0x7fffffff) % 11;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }

    /**
     * Buckets the ints under keys 0..9 in a LinkedHashMap, so buckets appear in first-seen order;
     * each list stores v ^ carry.
     */
    public Map<Integer, List<Integer>> groupByMod10(final int[] xs) {
        int mix = seed;
        int rev = Integer.reverse(mix);
        int acc = 443644910;
        int carry = rev ^ 0x1a717bee;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            // A fresh table per element; its four entries are subtracted into acc in index order.
            final int[] table = new int[4];
            int v = xs[index];
            int step = carry + ((carry >> (seed & 0x1f)) - (acc + acc) * 25);
            table[0] = Integer.highestOneBit(v) ^ acc;
            int base = seed;
            table[1] = step ^ base;
            table[2] = Integer.highestOneBit(base) ^ mix;
            table[3] = step >>> (step & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc -= step - table[k];
            }
            mix += ((mix | step) ^ mix & 0x9f) + (Integer.reverseBytes(seed) ^ step);
            for (int r = 2; r > 0; r--) {
                int remaining = r - 1;
                if (((acc | mix) ^ acc & 0x30a) != mix) {
                    acc ^= (acc | step) ^ acc & 0x1c1;
                } else {
                    mix -= step - remaining;
                }
            }
            // Rotates step by v's low five bits before adding mix * acc.
            carry = Integer.rotateRight(step, v & 0x1f) + mix * acc;
            int bucket = ((Integer.rotateLeft(acc, 3) ^ mix ^ carry) & 0x7fffffff) % 10;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }

    /**
     * Splits the read prefix in text order, cutting when the low two bits of the mixed value are
     * both 0.
     */
    public String[] splitOnLowBits(final String s) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443644865;
        int carry = revBytes ^ 0x1a717bc1;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            final char c = text.charAt(index);
            int base = seed;
            int step = mix - ((acc + base) * 223 + ((carry | base) ^ carry & 0x3ac));
            int t;
            // acc - acc is 0, so this tests carry < 0.
            if (acc - acc > carry) {
                acc = acc - carry - (step << (base & 0x1f));
                t = step - base ^ acc * step;
            } else {
                t = carry - base + step * c;
            }
            acc -= t;
            // A fresh table per char; each entry is bit-reversed and folded into u in index order.
            final int[] table = new int[3];
            int u = step + (carry ^ step);
            table[0] = u - c;
            table[1] = carry - u;
            table[2] = u * acc;
            for (int k = 0; k < 3; k++) {
                u += carry - carry ^ (Integer.reverse(table[k]) ^ acc);
            }
            mix = u + (u - acc);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 21) + carry ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets the ints under keys 0..11 in a TreeMap; each list stores v ^ carry.
     */
    public Map<Integer, List<Integer>> groupByMod12(final int[] xs) {
        int mix = seed;
        int revBytes = Integer.reverseBytes(mix);
        int acc = 443645489;
        int carry = revBytes ^ 0x1a717e31;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < n; index++) {
            int v = xs[index];
            int base = seed;
            // Multiplies carry by seed for every element, so with seed 0 carry becomes 0.
            carry *= base;
            int step = acc - (acc - acc ^ mix >> (mix & 0x1f));
            // (carry + mix) * 219 wraps before the signed comparison with 1.
            if ((carry + mix) * 219 >= 1) {
                step = Integer.rotateLeft(step, base & 0x1f) ^ mix - base;
            } else {
                carry ^= mix + step - (Integer.lowestOneBit(step) ^ step);
            }
            for (int r = 1; r > 0; r--) {
                int sum = step + carry;
                mix = mix ^ (sum * 441 ^ (Integer.bitCount(v) ^ carry)) ^ (sum * 889 ^ step * carry);
            }
            int current = seed;
            acc = step + (mix - current - (Integer.reverseBytes(current) ^ step));
            // mix is rebuilt from seed and carry alone, so the next element starts from that
            // value.
            mix = (seed + carry) * 367;
            int bucket = ((Integer.rotateLeft(acc, 23) - carry ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ carry));
        }
        return buckets;
    }
}
