/*
 * Deterministic scramblers that turn ints, bytes, doubles, strings, arrays and string maps into
 * mixed ints, packed longs, byte arrays, rescaled doubles, string chunks, printable text, tagged
 * counts or sorted arrays, all keyed by the public seed field. Each public method works alone: it
 * builds local state from seed, a method-specific starting constant and often a salt, target or
 * count argument, then updates that state once per element. Most outputs therefore depend on every
 * earlier element as well as the current one. Inputs are capped at 32 array elements, 64
 * characters or 16 by 16 nested entries, and null arrays, strings and maps act as empty. No method
 * writes a field, so calls may come in any order and share only the current seed value.
 */
package app.hash119;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing helpers driven by a fixed seed.
 */
public final class IntMixer {
    /**
     * Read afresh by every method at call time, so assigning a new seed between calls changes all
     * later outputs while earlier results stay as they were.
     */
    public int seed = 720822;
    public final long key;

    /**
     * Only the final key is assigned here; seed keeps its field initializer, so every new instance
     * starts with the same seed and key.
     */
    public IntMixer() {
        key = 368280718L;
    }

    /**
     * Byte mixing with a salt over at most 32 input bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // XOR with seed makes the same salt give different bytes under a different seed; salted is
        // overwritten after the first byte, so the salt survives only through lane and anchor.
        int salted = salt ^ seed;
        int reverse = Integer.reverse(salted);
        int anchor = 368280855;
        int lane = reverse ^ 0x15f38517;
        // A null array gives an empty result and bytes past index 31 are dropped, so a 40-byte
        // input yields 32 output bytes.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Multiplication binds first, then lane + lane - product is XORed into lane; b is a
            // signed byte, so 0xFF contributes -1 to the product, not 255.
            lane ^= lane + lane - salted * b;
            salted = seed + anchor;
            for (int round = 3; round >= 0; round--) {
                // The left shift of anchor binds tighter than the XORs; the four rounds run with
                // round = 3, 2, 1, 0, and round only reaches lane, never anchor.
                anchor -= Integer.reverse(b) ^ salted ^ anchor << (seed & 0x1f);
                lane -= (anchor ^ lane) + ((salted | round) ^ salted & 0x35c);
            }
            // The branch is skipped only when salted ^ anchor is exactly 12; in that case anchor
            // absorbs its own byte-reversed value instead of lane taking a shift and a rotation.
            if ((salted ^ anchor) != 12) {
                lane = lane ^ salted >> (anchor & 0x1f) ^ Integer.rotateRight(anchor, b & 0x1f);
            } else {
                anchor += Integer.reverseBytes(anchor) ^ salted;
            }
            // Addition binds before XOR, so the result is (rotated anchor + lane) ^ salted, and
            // the byte cast keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(anchor, 19) + lane ^ salted);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals the match, or -1.
     */
    public int indexOfMatch(int[] values, int match) {
        // The target enters the state before any value is read, so the same array checked against
        // two different match values walks two different state sequences.
        int salted = this.seed ^ match;
        int reverse = Integer.reverse(salted);
        int anchor = 368281231;
        int keyMix1 = reverse ^ 0x15f3868f;
        // Only the first 32 values are checked, so a match at index 40 is never reported; a null
        // or empty array returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds before XOR, so mix is anchor ^ (keyMix1 * salted); mix, sum and
            // salted are all derived before the value is touched.
            int mix = anchor ^ keyMix1 * salted;
            int sum = keyMix1 + mix;
            salted = salted + sum ^ mix * keyMix1;
            int base = this.seed;
            int step = keyMix1 + (sum * 229 ^ (mix + base) * 641);
            // The element enters the state only through the rotation distance v & 0x1f, so values
            // equal in their low five bits, such as 3 and 35, drive the state identically.
            keyMix1 = step - ((step | step) ^ step & 0xdf) ^ (Integer.rotateLeft(mix, v & 0x1f) ^ (base + salted) * 755);
            anchor = mix + salted;
            for (int round = 0; round < 2; round++) {
                // Two rounds compare the seed's bit count, XORed with salted, against keyMix1;
                // unequal shrinks keyMix1, equal pulls anchor down instead.
                if ((Integer.bitCount(this.seed) ^ salted) != keyMix1) {
                    keyMix1 -= keyMix1 >> (this.seed & 0x1f) ^ keyMix1 * anchor;
                } else {
                    anchor -= (salted + anchor) * 67 + salted * keyMix1;
                }
            }
            // Plus binds before XOR; a later equal index overwrites last, so the highest matching
            // position wins, and each comparison reflects the state built from all earlier
            // elements.
            if ((Integer.rotateLeft(anchor, 8) + keyMix1 ^ salted) == match) last = i;
        }
        return last;
    }

    /**
     * Single-value scrambling that uses a couple of branches per call.
     */
    public int scrambleInt(int x) {
        // A fresh HashMixer6 is created on every call and its mixSingle result for x is XORed with
        // seed; everything after this line depends on x only through that value.
        int salted = new HashMixer6().mixSingle(x) ^ this.seed;
        int reverseBytes = Integer.reverseBytes(salted);
        int anchor = 368281568;
        int keyMix1 = reverseBytes ^ 0x15f387e0;
        // Plus binds tighter than &, so branch is (keyMix1 + salted) & 3: 0 multiplies salted by
        // seed, 1 rebuilds anchor, and 2 or 3 both take the keyMix1 update.
        int branch = keyMix1 + salted & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Rotating by 0 returns keyMix1 unchanged, so keyMix1 gains itself plus its
                // bit-reversed form XORed with the constant.
                keyMix1 += Integer.rotateLeft(keyMix1, 0) + (Integer.reverse(keyMix1) ^ 0x15f387e0);
            } else {
                anchor = 0x15f387e0 ^ (salted - keyMix1 ^ (Integer.reverseBytes(368281568) ^ keyMix1));
            }
        } else {
            salted *= this.seed;
        }
        int base = this.seed;
        // Signed comparison on a product that may wrap; a large positive product can turn negative
        // and take the first branch.
        if (keyMix1 * base < salted) {
            int sum = salted + anchor;
            salted = sum - (((base | sum) ^ sum & 0x2e7) + Integer.rotateRight(anchor, sum & 0x1f));
        } else {
            keyMix1 -= anchor + anchor + salted * keyMix1;
        }
        // XOR binds last: salted, the rotated seed-and-salted term and keyMix1 are combined;
        // rotating left by 28 is the same as rotating right by 4.
        return salted ^ Integer.rotateLeft((this.seed + salted) * 329 ^ salted * salted, 28) ^ keyMix1;
    }

    /** Splits the first 64 chars into chunks at state-dependent positions. */
    public String[] splitChunks(String s) {
        // base starts at seed and is rewritten for every character, so where a chunk ends depends
        // on all characters before it.
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368280758;
        int keyMix1 = bitCount ^ 0x15f384b6;
        // A null string acts as empty and yields an empty array; only the first 64 characters are
        // used, so a 100-character string produces chunks totalling 64 characters.
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // While anchor * keyMix1 differs from keyMix1, base and keyMix1 advance without
            // reading the character; otherwise anchor takes the character instead.
            if (anchor * keyMix1 != keyMix1) {
                base = (anchor + keyMix1) * 321 - (base & 0x142 ^ (base | anchor));
                // Plus binds first and x ^= x ^ y leaves y, so keyMix1 becomes base ^ (base +
                // base); with base = 3 that is 3 ^ 6 = 5.
                keyMix1 ^= keyMix1 ^ base ^ base + base;
            } else {
                anchor = (anchor + ch) * 655;
            }
            int mix = keyMix1 ^ ((anchor | keyMix1) ^ anchor & 0xcc);
            anchor += (mix + mix) * 647;
            int folded = mix ^ base;
            int field = this.seed;
            int sum = folded + (anchor + field) * 447;
            // The character enters base here on every pass, through anchor | ch, even when the
            // branch above ignored it.
            base += base - anchor - ((anchor | ch) ^ anchor & 0x15b);
            keyMix1 = sum + (base - field ^ (Integer.bitCount(base) ^ sum));
            cur.append(ch);
            // A chunk closes after the current character when the low three bits of the combined
            // value are zero; that character belongs to the chunk just closed.
            if (((Integer.rotateLeft(anchor, 28) ^ base ^ keyMix1) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover is added only when non-empty, so no chunk is empty and joining the chunks
        // in order gives back the processed prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] scaleDoubles(double[] values) {
        int base = this.seed;
        Integer.reverseBytes(base);
        // A null array gives an empty result and values past index 31 are dropped.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int anchor = 368281299;
        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps the low 32 bits of the IEEE encoding; for 1.0 and
            // 2.0 those bits are all zero, so both feed d = 0.
            int d = (int) Double.doubleToLongBits(values[i]);
            // base is not reassigned inside this loop, so step changes from one element to the
            // next only through anchor.
            int step = anchor - base * anchor;
            int scaled = (this.seed + base) * 347;
            int mixed = scaled + ((Integer.bitCount(base) ^ step) + (d + scaled) * 629);
            int keyMix1 = mixed - this.seed ^ mixed;
            int shifted = (step >> 1) - (step ^ Integer.reverse(keyMix1));
            int field = this.seed;
            // The arithmetic right shift of base by seed's low five bits stays the same for every
            // element, since base and seed do not change here.
            anchor = shifted - (base * shifted + (base >> (field & 0x1f)));
            int folded = keyMix1 + ((keyMix1 | anchor) ^ keyMix1 & 0x14);
            int offset;
            // A zero anchor takes the rotation path; offset then becomes base * 0 = 0, so diff
            // equals the rotated folded value.
            if (anchor != 0) {
                offset = ((folded | field) ^ folded & 0xae) - Integer.rotateRight(anchor, base & 0x1f);
            } else {
                folded = Integer.rotateRight(folded, base & 0x1f);
                offset = base * anchor;
            }
            int diff = folded - offset;
            // The numerator (x & 0x7f) + 1 lies in 1..128 and the denominator |diff| + 1 is at
            // least 1, so the factor is positive and each value keeps its sign; with masked 9 and
            // diff -4 the value is scaled by 10 / 5 = 2.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 3) - diff ^ base) & 0x7f) + 1.0) / (Math.abs((double) diff) + 1.0);
        }
        return out;
    }

    /** Fold a value with different operators based on condition. */
    public int foldInt(int x) {
        // Without a loop the result is a pure function of x and seed; x enters only through
        // salted.
        int salted = x ^ seed;
        int bitCount = Integer.bitCount(salted);
        int anchor = 368281184;
        // Multiplication binds first, so keyMix1 is (bitCount ^ constant) - salted * 368281184 +
        // salted, with both operations wrapping in 32 bits.
        int keyMix1 = (bitCount ^ 0x15f38660) - salted * 368281184 + salted;
        // Runs exactly once; the ternary picks its term by whether anchor + anchor exceeds keyMix1
        // in signed order.
        for (int i = 0; i < 1; i++) {
            // The true arm groups as (anchor | keyMix1) ^ (anchor & 0x3a0) ^
            // (reverseBytes(keyMix1) ^ keyMix1), because & binds before ^.
            anchor -= anchor + anchor > keyMix1 ? (anchor | keyMix1) ^ anchor & 0x3a0 ^ (Integer.reverseBytes(keyMix1) ^ keyMix1) : Integer.bitCount(seed) ^ salted;
        }
        int mix = anchor ^ (keyMix1 * keyMix1 ^ (salted ^ keyMix1));
        // The low two bits of keyMix1 ^ mix select the update: 0 rotates keyMix1 by salted, 1
        // shifts salted into mix, and 2 or 3 share the keyMix1 product update.
        int branch = (keyMix1 ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                keyMix1 += keyMix1 * salted - (Integer.lowestOneBit(salted) ^ salted);
            } else {
                mix -= salted << (keyMix1 & 0x1f);
            }
        } else {
            keyMix1 ^= Integer.rotateLeft(keyMix1, salted & 0x1f);
        }
        // Subtraction binds before XOR, so the last term is rotateLeft(mix, 8) - keyMix1, which is
        // then XORed with salted and the rotated mix term.
        return salted ^ (Integer.rotateRight(mix, salted & 0x1f) ^ (mix + mix) * 481) ^ Integer.rotateLeft(mix, 8) - keyMix1;
    }

    /** Byte mixing with a second key schedule. */
    public byte[] keyedMixBytes(byte[] data, int salt) {
        int salted = salt ^ seed;
        int bitCount = Integer.bitCount(salted);
        int anchor = 368281521;
        int keyMix1 = bitCount ^ 0x15f387b1;
        // A null array gives an empty result and at most 32 bytes are mixed.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Arithmetic right shift by its own low five bits: a negative keyMix1 keeps its sign
            // bits, and a value whose low five bits are zero is not shifted.
            int shifted = keyMix1 >> (keyMix1 & 0x1f);
            int mix = anchor ^ salted - seed;
            keyMix1 = shifted + ((shifted ^ b) - (shifted + salted));
            for (int round = 3; round >= 0; round--) {
                // Each round first lowers mix, then XORs salted with 3, 2, 1 and 0 in turn; 3 ^ 2
                // ^ 1 ^ 0 is 0, so salted leaves the loop as it entered while mix read four
                // different values.
                mix -= (keyMix1 | salted) ^ keyMix1 & 0x2a;
                salted ^= round;
            }
            // The byte enters salted twice, once through keyMix1 + b and once through salted + b,
            // each with its own multiplier.
            salted -= (keyMix1 + b) * 741 - (salted + b) * 27;
            // salted is shifted left by keyMix1's low five bits and compared signed with 9, so a
            // shift that pushes a set bit into the sign position sends a large value to the else
            // arm.
            if (salted << (keyMix1 & 0x1f) > 9) {
                salted ^= (seed + mix) * 89;
                anchor = mix ^ (b + mix) * 919;
            } else {
                anchor = mix ^ ((keyMix1 | mix) ^ keyMix1 & 0x292) - (salted - b);
            }
            // Subtraction binds before XOR; the byte cast keeps the low 8 bits of (rotated anchor
            // - keyMix1) ^ salted.
            out[i] = (byte) (Integer.rotateLeft(anchor, 15) - keyMix1 ^ salted);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the 64th back to the first, into chunks, so each
     * chunk holds characters in reverse order; a chunk closes after a character when bit 0 of the
     * combined state is zero, and a null string gives an empty list.
     */
    public List<String> splitReversedChunks(String s) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281147;
        int keyMix1 = reverse ^ 0x15f3863b;
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index runs from n - 1 down to 0, so a 100-character string is read from index 63
            // down to 0, not from its true end.
            char ch = in.charAt(n - 1 - i);
            // Unless the character equals anchor + anchor, anchor is rebuilt from base shifted
            // both ways by the character's low five bits; otherwise it is rebuilt from seed and
            // keyMix1.
            if (anchor + anchor != ch) {
                int shift = ch & 0x1f;
                anchor = (base << shift) + (anchor - (base >> shift ^ (base ^ keyMix1)) ^ keyMix1);
            } else {
                anchor = (this.seed ^ keyMix1) - (anchor ^ Integer.highestOneBit(anchor));
            }
            int rotated = keyMix1 ^ Integer.rotateLeft(keyMix1, base & 0x1f);
            int mix = (Integer.reverseBytes(rotated) ^ rotated) + base * rotated;
            // base takes the new anchor plus the character, so the following character's rotation
            // of keyMix1 uses a distance from this one.
            base = anchor + ch;
            keyMix1 = mix - (mix + ch) * 361;
            cur.append(ch);
            if (((Integer.rotateLeft(anchor, 15) - keyMix1 ^ base) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing characters form the last chunk when the final test did not close it, so
        // joining the chunks gives the reversed prefix exactly.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Nested mixing resulting in combined 64-bit output */
    public long hashNested(int[][] rows) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int anchor = 368281191;
        int keyMix1 = reverseBytes ^ 0x15f38667;
        // A null outer array means no rows; only the first 16 rows count, and the result then
        // comes from the seed-derived start state alone.
        int rcount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rcount; r++) {
            int[] row = rows[r];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // give the same result.
            if (row != null) {
                // Each row contributes at most 16 columns; later columns are ignored.
                int ccount = Math.min(row.length, 16);
                for (int c = 0; c < ccount; c++) {
                    // Columns are read from ccount - 1 down to 0, so a 20-column row is read from
                    // index 15 back to 0.
                    int v = rows[r][ccount - 1 - c];
                    int mix = base + ((base | anchor) ^ base & 0x1eb);
                    int field = this.seed;
                    // diff is mix - (mix ^ v); when v is 0 this is 0, so v affects base only
                    // through this difference and through anchor below.
                    int diff = mix - (mix ^ v);
                    base = diff + (anchor ^ ((anchor | field) ^ anchor & 0x3d7) ^ diff);
                    anchor = base + field ^ v * keyMix1;
                    // The low two bits of anchor ^ keyMix1 pick the update: 0 mixes base with
                    // keyMix1, 1 lowers anchor, 2 changes keyMix1, 3 resets base to keyMix1 -
                    // seed.
                    int branch = (anchor ^ keyMix1) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    anchor += (anchor + anchor) * 601;
                                } else {
                                    base = keyMix1 - field;
                                }
                            } else {
                                keyMix1 ^= base - anchor ^ (base + base) * 851;
                            }
                        } else {
                            anchor -= (anchor | field) ^ anchor & 0x37a ^ (Integer.lowestOneBit(field) ^ base);
                        }
                    } else {
                        base ^= base + keyMix1 - (keyMix1 ^ base);
                    }
                }
            }
        }
        // The cast applies before the shift and & binds before ^, so the result is (high << 32) ^
        // (anchor & 0xffffffffL); with high 1 and anchor -1 this is 0x00000001FFFFFFFF, and
        // without the mask a negative anchor would flip every bit of the high word.
        return (long) (Integer.rotateLeft(anchor, 21) ^ base ^ keyMix1) << 32 ^ anchor & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateIndex(int[] values, int target) {
        // The target is folded in before any value is read, so identical arrays checked against
        // different targets follow different state paths.
        int salted = seed ^ target;
        int reverse = Integer.reverse(salted);
        int anchor = 368281652;
        int keyMix1 = reverse ^ 0x15f38834;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only branch 1 alters keyMix1; 0, 2 and 3 leave it as it was.
            int branch = anchor * seed & 3;
            if (branch != 0) {
                if (branch == 1) {
                    keyMix1 ^= keyMix1 * keyMix1 - (salted + salted) * 913;
                }
            } else {
                Integer.reverseBytes(keyMix1);
            }
            int diff = salted - keyMix1;
            // (x | x) is x, so the test is x ^ (x & 0xe7), which is x with the 0xe7 bits cleared,
            // compared below 1; keyMix1 = 7 gives 0 and takes the first arm, while 0x18 gives 24
            // and takes the second.
            if (((keyMix1 | keyMix1) ^ keyMix1 & 0xe7) < 1) {
                keyMix1 = (diff | salted) ^ diff & 0x38;
            } else {
                // XOR binds after the +=, so salted gains salted ^ 1, roughly doubling it and
                // adding or removing one.
                salted += salted ^ 1;
            }
            // The rotation of keyMix1 plus the masked (diff | v) term is formed first, then XORed
            // with diff; the element enters through diff | v.
            int mix = diff ^ Integer.rotateRight(keyMix1, salted & 0x1f) + ((diff | v) ^ diff & 0x3e0);
            anchor = (mix + mix) * 891 ^ (keyMix1 + keyMix1) * 953;
            salted += keyMix1 * keyMix1;
            int folded = (seed | salted) ^ salted & 0x2b4;
            // The element also sets the rotation distance of salted, so the same value at another
            // position moves keyMix1 differently.
            keyMix1 += Integer.rotateLeft(salted, v & 0x1f) ^ folded;
            // A later match replaces an earlier one, so the last matching index is returned, or -1
            // when none matches or the array is null or empty.
            if ((Integer.rotateLeft(anchor, 17) - keyMix1 ^ salted) == target) last = i;
        }
        return last;
    }

    /** Running sums of per-element 64-bit mixes. */
    public long[] prefixSums(int[] values) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281441;
        int keyMix1 = reverse ^ 0x15f38761;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The running total is a long and wraps on overflow, so out[i] - out[i - 1] still gives
        // back element i's packed term exactly.
        long ps = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The shift binds before XOR, so mix is keyMix1 ^ (anchor << (keyMix1 & 0x1f)).
            int mix = keyMix1 ^ anchor << (keyMix1 & 0x1f);
            int diff = anchor - ((Integer.reverseBytes(v) ^ base) + (base - mix));
            int step = diff + (diff + diff + (Integer.bitCount(this.seed) ^ base));
            int folded = Integer.bitCount(mix) ^ step;
            int shift = base & 0x1f;
            // Unsigned shift, so a negative folded value adds a positive term instead of spreading
            // its sign bits.
            anchor = step + ((base + folded) * 705 + (folded >>> shift));
            // Signed comparison of the rotated anchor against base picks which of two formulas
            // derives keyMix1 from folded.
            if (Integer.rotateRight(anchor, 1) >= base) {
                keyMix1 = folded - (folded >> (this.seed & 0x1f));
            } else {
                keyMix1 = folded ^ ((folded | 1) ^ folded & 0x8a) + Integer.rotateRight(folded, shift);
            }
            // The rotation distance comes from the element, so the same anchor can pass or fail
            // the > 13 test depending on v.
            if (Integer.rotateRight(anchor, v & 0x1f) > 13) {
                base ^= (this.seed | anchor) ^ anchor & 0x186;
                keyMix1 ^= anchor ^ base;
            } else {
                anchor -= (base + base) * 517;
            }
            // The packed term is (high << 32) ^ (anchor & 0xffffffffL), the same layout as the
            // other 64-bit outputs, added to the running sum.
            ps += (long) (Integer.rotateLeft(anchor, 16) + keyMix1 ^ base) << 32 ^ anchor & 0xffffffffL;
            out[i] = ps;
        }
        return out;
    }

    /** Derives up to 64 longs from the given value. */
    public List<Long> listLongs(int seedValue) {
        // seedValue plays two roles: it salts the state here and sets the output count below.
        int salted = seed ^ seedValue;
        int reverse = Integer.reverse(salted);
        int anchor = 368281197;
        int keyMix1 = reverse ^ 0x15f3866d;
        List<Long> out = new ArrayList<Long>();
        // The count is seedValue clamped to 0..64: -5 gives an empty list, 10 gives 10 longs and
        // 200 gives 64.
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            // j runs from n - 1 down to 0 and is used as a shift amount and multiplier, so
            // changing the count changes every element, not only the tail.
            int j = n - 1 - i;
            int rounds = 4;
            // The do-while body runs four times before rounds reaches 0.
            do {
                int step = keyMix1 + ((seed + keyMix1) * 683 + (anchor + anchor));
                keyMix1 = step ^ anchor - step;
            } while (--rounds > 0);
            anchor += (anchor + keyMix1) * 169;
            int mix = keyMix1 ^ (keyMix1 >>> (j & 0x1f)) - (j + keyMix1) * 81;
            keyMix1 = mix + (((salted | mix) ^ salted & 0x2e7) + (salted + anchor) * 355);
            salted += (anchor + keyMix1) * 941;
            // Three passes of the same masked update, each using the anchor left by the previous
            // pass.
            for (int t = 0; t < 3; t++) {
                anchor = (anchor | keyMix1) ^ keyMix1 & 0x11e;
            }
            // Each long packs (rotated anchor + keyMix1) ^ salted in the high word and anchor in
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(anchor, 28) + keyMix1 ^ salted) << 32 ^ anchor & 0xffffffffL));
        }
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] mapDoubles(double[] values) {
        int base = this.seed;
        // base begins at seed and is overwritten for each element, so every element's mix depends
        // on the previous left + right.
        int anchor = Integer.reverse(base) ^ 0x15f38616;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // mix depends only on base and seed; the element's bits do not enter it.
            int mix = base - (368281110 + base) * 25 ^ this.seed;
            // anchor drops by the same constant for every element, so element i sees the start
            // value minus (i + 1) times that constant, wrapped to 32 bits.
            anchor -= 368281106;
            int sum = mix + anchor;
            int shift = anchor & 0x1f;
            Integer.lowestOneBit(sum);
            // Neither shift nor seed changes inside the loop, so the four rounds subtract the same
            // quantity four times.
            for (int t = 0; t < 4; t++) {
                sum -= Integer.rotateRight(368281110, shift) ^ (this.seed + 368281110) * 827;
            }
            int field = this.seed;
            int left;
            int right;
            // Unsigned shift by seed's low five bits; only a small shifted anchor, at most 4, lets
            // the element's bits d into the left term.
            if (anchor >>> (field & 0x1f) <= 4) {
                left = sum + ((d ^ sum) + field * sum);
                right = anchor * 368281110 - (368281110 + left);
            } else {
                left = sum ^ anchor;
                right = 736562220;
            }
            base = left + right;
            // The factor is ((x & 0x7f) + 1) / (|anchor| + 1), with the absolute value taken as a
            // double so Integer.MIN_VALUE gives 2147483649 instead of a negative number.
            out[i] = values[i] * (((Integer.rotateLeft(368281110, 31) ^ base ^ anchor) & 0x7f) + 1.0)
                    / (Math.abs((double) anchor) + 1.0);
        }
        return out;
    }

    /** Groups mixed values into buckets 0..9, reading the input backwards. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int anchor = 368281403;
        int keyMix1 = bitCount ^ 0x15f3873b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so buckets iterate in ascending order 0..9 and only buckets that received a
        // value are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first 32 back to the first, so each bucket
            // lists its values in reverse input order.
            int v = values[n - 1 - i];
            for (int round = 3; round > 0; round--) {
            }
            int mix = (anchor ^ v) - (Integer.reverseBytes(keyMix1) ^ anchor);
            for (int t = 0; t < 3; t++) {
                // Subtracting seed + anchor from anchor leaves -seed after every round, so with
                // the default seed 720822 anchor is -720822 whenever the next element is read.
                anchor -= seed + anchor;
                mix += (Integer.lowestOneBit(keyMix1) ^ mix) - ((mix | anchor) ^ mix & 0x371);
            }
            // (mix | mix) ^ mix & 0x264 is mix with the 0x264 bits cleared, so keyMix1 works out
            // to v ^ (mix & 0x264), and value below equals mix & 0x264.
            keyMix1 = mix ^ v ^ ((mix | mix) ^ mix & 0x264);
            int value = v ^ keyMix1;
            // The mask clears the sign bit before % 10, because Java's remainder keeps the
            // dividend's sign and -7 % 10 would give -7, which is not a valid bucket.
            int idx = (((mix >>> (keyMix1 & 0x1f)) - value ^ mix ^ Integer.rotateLeft(anchor, 18) ^ keyMix1) & 0x7fffffff) % 10;
            // The bucket list is created on first use and stored, so later values with the same
            // index append to it.
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(value));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the 64th back to the first, into chunks, closing a
     * chunk after a character when bit 1 of the combined value is zero; a null string gives an
     * empty list.
     */
    public List<String> histogram10(String s) {
        int anchor = Integer.reverse(seed) ^ 0x15f38864;
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // The character and the running anchor both enter mix; mix is fixed for the four
            // anchor rounds below.
            int mix = -736563400 - (seed + anchor) - (368281700 - ch ^ anchor - anchor);
            int rounds = 4;
            do {
                // Each of the four rounds folds the character and the current anchor through the
                // constant and scales by mix + step.
                int step = anchor - ((0x15f38864 ^ ch) - (0x15f38864 | anchor));
                anchor = step + (mix + step) * 143;
            } while (--rounds > 0);
            // The rotation distance is seed's low five bits, the same for every character.
            int rotateLeft = Integer.rotateLeft(mix, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(368281700, 18) ^ rotateLeft ^ anchor) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk only when non-empty, so the list never
        // contains an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> prefixMapKeys(String[] arr) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368280991;
        int keyMix1 = reverse ^ 0x15f3859f;
        // A null array counts nothing; null elements hash as 0 and contribute an empty trimmed
        // text.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int mix = anchor + (anchor + base) * 927;
            int rounds = 3;
            int field;
            do {
                field = this.seed;
                // Signed comparison after a wrapping multiply; a product that wraps negative
                // counts as smaller and takes the additive arm.
                if (keyMix1 * field < keyMix1) {
                    keyMix1 += keyMix1 ^ mix;
                } else {
                    keyMix1 -= (mix + mix) * 411 ^ (mix ^ field);
                }
            } while (--rounds > 0);
            // field holds seed from the loop, so step mixes mix, seed and the updated keyMix1.
            int step = mix - ((mix + field) * 871 + (field ^ keyMix1));
            keyMix1 = (base + step) * 991 - (step - keyMix1);
            // The element's hash code enters only here, multiplied by keyMix1, so each token
            // suffix depends on the string and all earlier ones.
            anchor = step + (h * keyMix1 ^ Integer.rotateLeft(base, step & 0x1f));
            // The suffix is one or two hex digits for a value in 0..31, e.g. "  ab " with 26
            // becomes "ab1a"; equal strings at different positions can still get different
            // suffixes.
            String t2 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 2) ^ base ^ keyMix1) & 0x1f);
            Integer prev = out.get(t2);
            // LinkedHashMap keeps first-seen order; a repeated token raises its count by one
            // instead of adding an entry.
            out.put(t2, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /** Mixes the first 64 chars of a string, last char first, with a salt. */
    public int mixString(String s, int salt) {
        int salted = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(salted);
        int anchor = 368281611;
        int keyMix1 = reverseBytes ^ 0x15f3880b;
        final String in = (s == null) ? "" : s;
        // Characters are read from index n - 1 down to 0, so for strings over 64 characters the
        // first 64 are used, last of them first.
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int shift = keyMix1 & 0x1f;
            Integer.rotateLeft(salted, shift);
            Integer.reverse(ch);
            for (int t = 0; t < 4; t++) {
                // The shift is fixed for the whole loop, so salted is doubled-with-rotation four
                // times by the same distance.
                salted += Integer.rotateRight(salted, shift);
            }
            int rounds = 4;
            // & binds before ^, so mix is keyMix1 + ((anchor | ch) ^ (anchor & 0x356)).
            int mix = keyMix1 + ((anchor | ch) ^ anchor & 0x356);
            int step = mix + (Integer.rotateLeft(salted, anchor & 0x1f) - (mix ^ anchor));
            do {
                // Four rounds each add step rotated by the character's low five bits plus seed +
                // anchor.
                step = step + Integer.rotateRight(step, ch & 0x1f) + (seed + anchor);
            } while (--rounds > 0);
            salted -= step - step;
            // keyMix1 is rebuilt from salted and step, discarding its previous value except
            // through those.
            keyMix1 = ((salted | step) ^ salted & 0x30b) - (step + anchor) * 963;
            // Unsigned shift of anchor, then the character times the new keyMix1 is also removed.
            anchor -= (anchor >>> (salted & 0x1f)) + ch * keyMix1;
        }
        // Subtraction binds before XOR: (rotated anchor - keyMix1) ^ salted.
        return Integer.rotateLeft(anchor, 31) - keyMix1 ^ salted;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] spreadDoubles(double[] values) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int anchor = 368281170;
        int keyMix1 = reverseBytes ^ 0x15f38652;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // keyMix1 cancels, so diff is -base with wrapping; base = 5 gives diff = -5.
            int diff = keyMix1 - (base + keyMix1);
            // The low 32 bits of the value's encoding enter only through this multiply into mix.
            int mix = anchor ^ (d + diff) * 539;
            anchor = mix + (mix + diff) * 219;
            int rotateRight = Integer.rotateRight(diff, diff & 0x1f);
            int field = this.seed;
            int step = rotateRight + (diff + field) * 995 - (base + field ^ (field ^ anchor));
            for (int t = 0; t < 2; t++) {
                // Two rounds, each updating base from itself and step; base feeds the next
                // element's diff.
                base += base + step - base * step;
            }
            // The + step and - step cancel, so keyMix1 is anchor - ((base | anchor) ^ (base &
            // 0x33c)).
            keyMix1 = anchor - step - ((base | anchor) ^ base & 0x33c) + step;
            // The factor divides by |keyMix1| + 1 computed in double, so a keyMix1 of
            // Integer.MIN_VALUE still gives a positive divisor.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 27) - keyMix1 ^ base) & 0x7f) + 1.0) / (Math.abs((double) keyMix1) + 1.0);
        }
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] transformDoubles(double[] values) {
        int base = this.seed;
        Integer.reverseBytes(base);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            for (int t = 0; t < 4; t++) {
                Integer.highestOneBit(base);
            }
            // A fresh four-slot array per element; its slots are folded into mix below in order
            // 0..3.
            int[] parts = new int[4];
            int field = this.seed;
            // base starts at seed, so the first element sees diff = 0.
            int diff = base - field;
            int rotateRight = Integer.rotateRight(368281342, field & 0x1f);
            // Plus binds before XOR: the rotated constant is XORed with diff + d + (constant ^
            // rotated constant).
            int mix = rotateRight ^ diff + d + (0x15f386fe ^ rotateRight);
            base = diff + ((diff | d) ^ diff & 0x145);
            parts[0] = mix - d;
            parts[1] = mix << (this.seed & 0x1f);
            // This slot is the same for every element and every seed.
            parts[2] = Integer.reverse(368281342) ^ 0x15f386fe;
            parts[3] = mix * mix;
            for (int t = 0; t < 4; t++) {
                // Each slot is folded in order; & binds before ^, so the masked term is (parts[t]
                // | base) ^ (base & 0x163).
                mix ^= 736562684 - ((parts[t] | base) ^ base & 0x163);
            }
            // The factor is ((x & 0x7f) + 1) / (|mix| + 1), so the scale shrinks as the final mix
            // grows in magnitude.
            out[i] = values[i] * (((Integer.rotateLeft(368281342, 23) - mix ^ base) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Running sums of per-element 64-bit mixes. */
    public long[] accumulateLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int anchor = 368281260;
        int keyMix1 = reverseBytes ^ 0x15f386ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element enters only through its lowest set bit here, and through v & 0x1f below;
            // anchor moves by the rotated keyMix1 as well.
            anchor -= Integer.rotateLeft(keyMix1, anchor & 0x1f) + (Integer.lowestOneBit(v) ^ keyMix1);
            int base = this.seed;
            // Both arithmetic shifts are by seed's low five bits, so mix subtracts twice keyMix1
            // >> (seed & 0x1f).
            int mix = ((anchor | base) ^ anchor & 0xb9) - ((keyMix1 >> (base & 0x1f)) + (keyMix1 >> (base & 0x1f)));
            // The low two bits of reverseBytes(anchor) ^ keyMix1 pick the update: 0 changes
            // anchor, 1 changes keyMix1, 2 or 3 change mix.
            int branch = (Integer.reverseBytes(anchor) ^ keyMix1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (anchor << (v & 0x1f)) - Integer.rotateRight(mix, anchor & 0x1f);
                } else {
                    keyMix1 -= keyMix1 + anchor ^ ((mix | mix) ^ mix & 0xa2);
                }
            } else {
                anchor ^= (mix + mix) * 435;
            }
            // & binds before ^ and |, so keyMix1 becomes (keyMix1 & 0x3ba) ^ (keyMix1 | anchor) ^
            // (seed ^ mix).
            keyMix1 = keyMix1 & 0x3ba ^ (keyMix1 | anchor) ^ (this.seed ^ mix);
            // Each packed term is added to a wrapping long, so subtracting consecutive outputs
            // recovers each term.
            acc += (long) (Integer.rotateLeft(anchor, 4) - keyMix1 ^ mix) << 32 ^ anchor & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] normalizeDoubles(double[] values) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281315;
        int keyMix1 = reverse ^ 0x15f386e3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // base - (base - d) equals d under wrapping arithmetic; base 10 and d 3 give 3.
            int mix = base - (base - d);
            keyMix1 -= Integer.reverseBytes(d) ^ mix;
            base = mix ^ (anchor + anchor) * 201 - (Integer.highestOneBit(anchor) ^ anchor);
            // Runs once; keyMix1 is replaced, not updated, by this line.
            for (int t = 0; t < 1; t++) {
                keyMix1 = Integer.reverseBytes(anchor) ^ anchor ^ anchor - d;
                anchor -= anchor + anchor ^ keyMix1 * keyMix1;
            }
            // anchor ^= X ^ anchor ^ Y leaves X ^ Y, so the previous anchor is dropped and anchor
            // becomes reverse(base) ^ rotateRight(keyMix1, seed & 0x1f).
            anchor ^= Integer.reverse(base) ^ anchor ^ Integer.rotateRight(keyMix1, this.seed & 0x1f);
            // The divisor |keyMix1| + 1 is taken as a double and is at least 1, so no division by
            // zero can occur.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 12) - keyMix1 ^ base) & 0x7f) + 1.0) / (Math.abs((double) keyMix1) + 1.0);
        }
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] smoothDoubles(double[] values) {
        int base = this.seed;
        // anchor is the only state besides base carried between elements.
        int anchor = 0x15f38595 ^ Integer.reverseBytes(base);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int field = this.seed;
            // & binds before ^, so the tail is (base & 0x18) ^ (base | anchor).
            int k2 = (base + field) * 9 + (base & 0x18 ^ (base | anchor));
            // The two products share a factor, so spread is (k2 + seed) * 88 with wrapping; k2 +
            // seed = 1 gives 88.
            int spread = (k2 + field) * 417 - (k2 + field) * 329;
            int folded;
            // k2 ^ (k2 & 0x254) is k2 with those bits cleared, compared signed with the element's
            // low word; only this arm reads d.
            if (((k2 | k2) ^ k2 & 0x254) >= d) {
                spread = k2 + anchor - ((d | k2) ^ k2 & 0x164);
                folded = anchor ^ (spread - field ^ (Integer.highestOneBit(anchor) ^ spread));
            } else {
                folded = anchor & 0x201 ^ (anchor | k2);
            }
            int current = this.seed;
            int step = spread - (k2 + current - ((k2 | folded) ^ k2 & 0xbc));
            base = step - ((step | k2) ^ step & 0x162);
            // Unsigned shift of k2 by folded's low five bits plus seed times folded; this anchor
            // is the next element's starting anchor.
            anchor = (k2 >>> (folded & 0x1f)) + current * folded;
            // The factor divides by |anchor| + 1, so a zero anchor leaves the numerator's factor
            // of 1..128 unreduced.
            out[i] = values[i] * (((Integer.rotateLeft(k2, 6) ^ base ^ anchor) & 0x7f) + 1.0) / (Math.abs((double) anchor) + 1.0);
        }
        return out;
    }

    /** Byte mixing with a salt over at most 32 input bytes. */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int baseSalt = salt ^ seed;
        int reverse = Integer.reverse(baseSalt);
        int b = 368281162;
        int a = reverse ^ 0x15f3864a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = a + baseSalt;
            int mix;
            // Signed comparison after a wrapping multiply; only the first arm folds t into a.
            if (t * 149 < b) {
                mix = b ^ baseSalt;
                a ^= t;
            } else {
                mix = baseSalt - b ^ b * b;
            }
            // v is a signed byte, so mix * v can be negative; subtracting rotated baseSalt minus
            // that product carries the byte into the state.
            baseSalt -= Integer.rotateRight(baseSalt, a & 0x1f) - mix * v;
            int scaled = (a + a) * 677;
            // Unsigned shift, so a negative a adds no sign bits to b.
            b = scaled - (a >>> (scaled & 0x1f));
            // The byte cast keeps the low 8 bits of rotated b ^ baseSalt ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 9) ^ baseSalt ^ a);
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countTokens(String[] arr) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281608;
        int keyMix1 = bitCount ^ 0x15f38808;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The element's hash code drives the shift amount in the rounds below and, through its
            // lowest set bit, anchor.
            int h = s == null ? 0 : s.hashCode();
            int t = 3;
            do {
                // The do-while body runs three times; keyMix1 is shifted right by the hash's low
                // five bits each time.
                anchor ^= Integer.rotateRight(anchor, anchor & 0x1f) + (keyMix1 >> (h & 0x1f));
                // keyMix1 - keyMix1 is 0, so base is XORed with keyMix1 - anchor.
                base ^= keyMix1 - anchor - (keyMix1 - keyMix1);
            } while (--t > 0);
            base += (this.seed + keyMix1) * 417;
            anchor ^= Integer.lowestOneBit(h);
            // When keyMix1 + h exceeds anchor, base becomes doubled - doubled, which is 0, and
            // keyMix1 below then becomes 0 too.
            if (keyMix1 + h > anchor) {
                int doubled = anchor + anchor;
                base = doubled - doubled;
            }
            Integer.reverseBytes(base);
            keyMix1 = base + base;
            // The suffix is the combined value's low five bits in hex, so each token ends with one
            // or two hex digits.
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 26) ^ base ^ keyMix1) & 0x1f);
            Integer prev = out.get(token);
            out.put(token, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortInts(int[] data, boolean descending) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281221;
        int keyMix1 = reverse ^ 0x15f38685;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The low two bits of base ^ anchor pick the update: 0 rewrites base from itself and
            // v, 1 moves anchor, 2 folds v into anchor, 3 adds seed ^ base to keyMix1.
            int branch = (base ^ anchor) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            keyMix1 -= keyMix1 >>> (anchor & 0x1f);
                        } else {
                            keyMix1 += this.seed ^ base;
                        }
                    } else {
                        anchor = (anchor + v) * 819 ^ (this.seed ^ base);
                    }
                } else {
                    anchor += (base + base) * 983 + (keyMix1 ^ keyMix1);
                }
            } else {
                base = base * base - (base << (v & 0x1f));
            }
            // & binds before ^, so base gains (seed | anchor) ^ (anchor & 0x185).
            base += (this.seed | anchor) ^ anchor & 0x185;
            // Four rounds; while base * keyMix1 differs from base, keyMix1 is scaled by 881,
            // otherwise it is rebuilt from base, anchor and the round number.
            for (int t = 0; t < 4; t++) {
                if (base * keyMix1 != base) {
                    keyMix1 = (keyMix1 + anchor) * 881;
                } else {
                    keyMix1 = base >>> (anchor & 0x1f) ^ (anchor ^ t);
                }
            }
            // anchor depends only on v and base here, through v's highest set bit and its bit
            // count.
            anchor = (Integer.highestOneBit(v) ^ base) - (Integer.bitCount(v) ^ base);
            int mix = keyMix1 - (base + keyMix1) * 857;
            keyMix1 = mix - (this.seed + mix - Integer.rotateRight(mix, v & 0x1f));
            // The mixed values are sorted next, so out no longer lines up with the input
            // positions.
            out[i] = Integer.rotateLeft(anchor, 19) ^ base ^ keyMix1;
        }
        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // Strict comparisons shift only larger (or, descending, smaller) entries, so equal
            // values keep their relative order; [3, 1, 2] ascending becomes [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> tallyTokens(String[] arr) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281692;
        int keyMix1 = bitCount ^ 0x15f3885c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // The hash code is not read yet; base moves by anchor - keyMix1 minus (base + anchor)
            // * 581.
            base += anchor - keyMix1 - (base + anchor) * 581;
            int shift = h & 0x1f;
            // Shift binds before &, so the branch is the two bits of base starting at bit position
            // h & 0x1f.
            int branch = base >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Reached only for branch 3; anchor becomes base times the hash code.
                        anchor = base * h;
                    } else {
                        keyMix1 += base * keyMix1 - ((this.seed | base) ^ base & 0x3ab);
                    }
                } else {
                    keyMix1 *= keyMix1;
                }
            } else {
                base += base + h;
            }
            // keyMix1 - keyMix1 is 0 and 0 ^ (base - seed) is base - seed, so mix is keyMix1 +
            // base - seed.
            int mix = keyMix1 + (keyMix1 - keyMix1 ^ base - this.seed);
            int step = mix + ((h | mix) ^ mix & 0x115 ^ (Integer.highestOneBit(anchor) ^ mix)) + (base >>> shift);
            // keyMix1 becomes step plus step XORed with its own bit-reversed form.
            keyMix1 = step + (Integer.reverse(step) ^ step);
            // Compares base shifted left by seed's low five bits with anchor; equality lowers
            // base, otherwise anchor is scaled down.
            if (base << (this.seed & 0x1f) == anchor) {
                base -= Integer.reverse(keyMix1) ^ anchor;
            } else {
                anchor -= (keyMix1 + anchor) * 447;
            }
            // The hex suffix is the low five bits of (rotated anchor - keyMix1) ^ base, so at most
            // two hex digits.
            String token = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 3) - keyMix1 ^ base) & 0x1f);
            Integer prev = out.get(token);
            out.put(token, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /** Running XOR of per-element 64-bit mixes. */
    public long[] xorAccumulateLongs(int[] values) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281194;
        int keyMix1 = bitCount ^ 0x15f3866a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // base never changes in this loop, so base >> (base & 0x1f) is the same constant
            // subtracted for every element.
            anchor = anchor + (anchor + v) * 793 - (base >> (base & 0x1f));
            for (int t = 0; t < 2; t++) {
                // Two rounds rotate keyMix1 by anchor's low five bits and grow anchor with a
                // masked copy of itself.
                keyMix1 = Integer.rotateLeft(keyMix1, anchor & 0x1f);
                anchor += (anchor | t) ^ anchor & 0x183;
            }
            keyMix1 += v;
            // XOR accumulation: out[0] is the first packed term and out[i] ^ out[i - 1] recovers
            // term i.
            acc ^= (long) (Integer.rotateLeft(anchor, 25) + keyMix1 ^ base) << 32 ^ anchor & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Single-value scrambling with a four-way branch. */
    public int scrambleIntAlt(int x) {
        int salted = seed ^ x;
        int mix = Integer.reverseBytes(salted) ^ 0x15f38848;
        // The same shift taken from x is used again in the final combine.
        int shift = x & 0x1f;
        // Shift binds before XOR, so step is (mix >> shift) ^ ((368281672 + x) * 177).
        int step = mix >> shift ^ (368281672 + x) * 177;
        int anchor = step - (step << (seed & 0x1f));
        for (int t = 0; t < 3; t++) {
            // Three rounds compare the masked seed-and-anchor value, signed, with the round number
            // 0, 1, 2.
            if (((seed | anchor) ^ anchor & 0x1e3) >= t) {
                salted = (salted | anchor) ^ anchor & 0x2eb;
            } else {
                anchor += (salted ^ t) - 784559040;
            }
        }
        int folded = salted ^ Integer.rotateRight(368281672, salted & 0x1f);
        // & binds before ^, so the branch is ((folded | constant) ^ (folded & 0x21)) & 3.
        int branch = ((folded | 0x15f38848) ^ folded & 0x21) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    anchor = (folded >>> (folded & 0x1f)) + 368281608;
                } else {
                    folded -= (seed + folded) * 69;
                }
            } else {
                // The XOR adds two copies of the rotated value, which equals XOR with twice
                // rotateRight(folded, 8).
                folded ^= Integer.rotateRight(folded, 8) + Integer.rotateRight(folded, 8);
            }
        } else {
            // Branch 0 shifts folded left by seed's low five bits, dropping its top bits.
            folded <<= seed & 0x1f;
        }
        // Multiplication binds before XOR: (368281672 * anchor) ^ 0x15f388.
        int result = folded + (368281672 * anchor ^ 0x15f388);
        // Shift and multiply bind before XOR: rotateLeft((result << shift) ^ (result * anchor), 2)
        // ^ result ^ anchor.
        return Integer.rotateLeft(result << shift ^ result * anchor, 2) ^ result ^ anchor;
    }

    /**
     * Splits the first 64 characters, read last first, into chunks, closing a chunk after a
     * character when bits 0 and 2 of the combined value are both zero; a null string gives an
     * empty list.
     */
    public List<String> splitReversedChunksAlt(String s) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281192;
        int keyMix1 = bitCount ^ 0x15f38668;
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int mix = (this.seed | base) ^ base & 0x2ec;
            int shift = keyMix1 & 0x1f;
            // Shift binds before subtraction, which binds before XOR: step is base ^ (mix - (base
            // >> shift)).
            int step = base ^ mix - (base >> shift);
            int rotated = anchor + (Integer.rotateLeft(anchor, shift) ^ Integer.rotateRight(step, this.seed & 0x1f));
            // step - step is 0, so base simply becomes step.
            base = step - (step - step);
            // When base + ch is at most keyMix1, base and keyMix1 are rebuilt from the character;
            // otherwise only rotated changes.
            if (base + ch <= keyMix1) {
                int field = this.seed;
                base -= ((rotated | field) ^ rotated & 0x28d) - (keyMix1 << (field & 0x1f));
                keyMix1 = base * ch ^ rotated >> (ch & 0x1f);
            } else {
                rotated -= Integer.rotateRight(rotated, ch & 0x1f) - Integer.rotateRight(keyMix1, this.seed & 0x1f);
            }
            for (int t = 0; t < 3; t++) {
                // Three rounds: rotated becomes keyMix1 + base if the rotated keyMix1 equals base,
                // else (rotated + seed) * 49.
                if (Integer.rotateRight(keyMix1, rotated & 0x1f) == base) {
                    rotated = keyMix1 + base;
                } else {
                    rotated = (rotated + this.seed) * 49;
                }
            }
            keyMix1 ^= rotated * base;
            // base ^ base is 0, so anchor is keyMix1 - rotated.
            anchor = keyMix1 - rotated + (base ^ base);
            cur.append(ch);
            if (((Integer.rotateLeft(anchor, 7) - keyMix1 ^ base) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] rotateDoubles(double[] values) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int key2 = 368281622;
        int key1 = reverseBytes ^ 0x15f38816;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the value's encoding are kept.
            int v = (int) Double.doubleToLongBits(values[i]);
            for (int t = 0; t < 4; t++) {
                // Four rounds; key2 changes only when base rotated by its own low five bits equals
                // key1, otherwise key1 is rebuilt as key1 ^ base ^ (key1 - base).
                if (Integer.rotateLeft(base, base & 0x1f) == key1) {
                    key2 -= Integer.rotateLeft(key2, v & 0x1f) - (Integer.highestOneBit(this.seed) ^ key2);
                } else {
                    key1 = key1 ^ base ^ key1 - base;
                }
            }
            // The element's highest set bit is the only part of v that reaches base.
            base -= (key1 ^ key2) - (Integer.highestOneBit(v) ^ key1);
            int field = this.seed;
            int mix = key2 + key2 + (base >>> (field & 0x1f));
            key1 -= Integer.rotateLeft(mix, field & 0x1f) - (mix << (mix & 0x1f));
            key2 = mix - (this.seed ^ base);
            // The divisor |key1| + 1 uses the key1 just updated at the line above, taken as a
            // double.
            out[i] = values[i] * (((Integer.rotateLeft(key2, 2) - key1 ^ base) & 0x7f) + 1.0) / (Math.abs((double) key1) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findLastIndex(int[] values, int target) {
        int salted = seed ^ target;
        int reverse = Integer.reverse(salted);
        int anchor = 368281126;
        int keyMix1 = reverse ^ 0x15f38626;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The first arm runs only when salted ^ v equals keyMix1 exactly; most updates come
            // from the rotation in the second arm.
            if ((salted ^ v) == keyMix1) {
                keyMix1 <<= seed & 0x1f;
                // salted ^ salted is 0 and the rest is salted with the 0xd2 bits cleared, so
                // anchor gains salted & ~0xd2.
                anchor += salted ^ salted ^ ((salted | salted) ^ salted & 0xd2);
            } else {
                salted += Integer.rotateRight(salted, anchor & 0x1f);
            }
            // keyMix1 ^ keyMix1 is 0, so salted loses lowestOneBit(v) ^ keyMix1.
            salted += (keyMix1 ^ keyMix1) - (Integer.lowestOneBit(v) ^ keyMix1);
            keyMix1 = keyMix1 * anchor ^ salted * salted;
            anchor -= Integer.reverseBytes(seed) ^ anchor;
            // Later matches overwrite earlier ones, so the highest matching index is returned, or
            // -1 for a null or empty array or no match.
            if ((Integer.rotateLeft(anchor, 29) ^ salted ^ keyMix1) == target) last = i;
        }
        return last;
    }

    /** Forward-order chunking of the first 64 chars. */
    public List<String> splitForwardChunks(String s) {
        int base = this.seed;
        int anchor = 0x15f38822 ^ Integer.reverseBytes(base);
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            Integer.rotateLeft(anchor, this.seed & 0x1f);
            for (int t = 0; t < 2; t++) {
            }
            // anchor - anchor is 0, so mix is base ^ (anchor * ch); anchor is not reassigned in
            // this loop and keeps its start value.
            int mix = anchor - anchor + base ^ anchor * ch;
            // base absorbs mix and a term from the fixed anchor, so it carries every earlier
            // character forward.
            base = base - (base + mix - (anchor + anchor) * 317) + (this.seed + mix) * 611;
            cur.append(ch);
            // mix is shifted by anchor's low five bits, rotated by 6, reduced by anchor and XORed
            // with base; a zero in the low three bits closes the chunk.
            if (((Integer.rotateLeft(mix << (anchor & 0x1f), 6) - anchor ^ base) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] mixDoubles(double[] values) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int anchor = 368280843;
        int keyMix1 = reverseBytes ^ 0x15f3850b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // Subtraction binds before &, so the branch is (keyMix1 - base) & 3: 0 grows anchor, 1
            // rebuilds keyMix1, 2 rotates base, 3 rebuilds anchor.
            int branch = keyMix1 - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        anchor = ((keyMix1 | anchor) ^ keyMix1 & 0x176) - (anchor + keyMix1);
                    } else {
                        base = Integer.rotateLeft(base, keyMix1 & 0x1f);
                    }
                } else {
                    keyMix1 = (Integer.highestOneBit(keyMix1) ^ base) - (Integer.lowestOneBit(base) ^ anchor);
                }
            } else {
                anchor += this.seed + anchor;
            }
            // Four rounds, round = 3 down to 0; base absorbs the element's low word only while
            // keyMix1 - round exceeds round.
            for (int round = 3; round >= 0; round--) {
                if (keyMix1 - round > round) {
                    base += anchor * keyMix1 - (base + d) * 933;
                } else {
                    keyMix1 = (keyMix1 ^ Integer.reverseBytes(anchor)) - (anchor >> (round & 0x1f));
                }
            }
            // Plus binds before multiply only within the parentheses; anchor loses the rotated
            // keyMix1 XORed with (seed + anchor) * 287.
            anchor -= Integer.rotateLeft(keyMix1, anchor & 0x1f) ^ (this.seed + anchor) * 287;
            keyMix1 += Integer.bitCount(keyMix1) ^ base;
            base ^= this.seed * anchor + (anchor - keyMix1);
            // The factor's divisor is |keyMix1| + 1, using keyMix1 after the bit-count update
            // above.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 14) - keyMix1 ^ base) & 0x7f) + 1.0) / (Math.abs((double) keyMix1) + 1.0);
        }
        return out;
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368280729;
        int keyMix1 = reverse ^ 0x15f38499;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mix;
            // Signed comparison after a wrapping multiply picks whether mix starts from anchor or
            // from keyMix1 ^ seed.
            if (anchor * base < base) {
                mix = base + anchor;
            } else {
                mix = base + (keyMix1 ^ this.seed);
            }
            int field = this.seed;
            keyMix1 = anchor - field;
            // Subtraction binds before &: the low two bits of anchor - seed select 0 rebuilding
            // keyMix1, 1 growing mix, 2 lowering keyMix1, 3 growing anchor.
            int branch = anchor - field & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        anchor += Integer.bitCount(anchor) ^ mix;
                    } else {
                        keyMix1 -= (v + anchor) * 909;
                    }
                } else {
                    mix += ((keyMix1 | mix) ^ keyMix1 & 0x286) + (v + keyMix1);
                }
            } else {
                keyMix1 = (field + anchor) * 269 ^ mix >>> (keyMix1 & 0x1f) ^ keyMix1;
            }
            base = mix ^ keyMix1 * keyMix1;
            // Subtraction binds before XOR: (rotated anchor - keyMix1) ^ base; sorting below
            // discards input positions.
            out[i] = Integer.rotateLeft(anchor, 13) - keyMix1 ^ base;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison finds the first smallest (or largest) entry in the remainder;
                // [2, 3, 1] ascending becomes [1, 3, 2] then [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged for that
            // step.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Encodes the first 64 chars, last first, as printable chars 32..95. */
    public String encodeChars(String s) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281074;
        int keyMix1 = reverse ^ 0x15f385f2;
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so the output reverses the first 64
            // characters' order.
            char ch = in.charAt(n - 1 - i);
            int step = anchor - ((base << (this.seed & 0x1f)) + Integer.rotateLeft(keyMix1, keyMix1 & 0x1f));
            anchor = step + (base + step) * 127;
            // Two rounds rebuild keyMix1 from the rotated anchor and grow base from seed + anchor.
            for (int t = 0; t < 2; t++) {
                int rotateRight = Integer.rotateRight(anchor, keyMix1 & 0x1f);
                int field = this.seed;
                keyMix1 = rotateRight ^ base - field;
                base ^= (field + anchor) * 955;
            }
            int field = this.seed;
            // The character enters base twice, through anchor - ch inside the rotation and through
            // ch | anchor outside it.
            base = Integer.rotateLeft(base ^ anchor - ch + ((anchor | field) ^ anchor & 0xee), field & 0x1f) + ((ch | anchor) ^ anchor & 0x24d);
            // Six low bits plus 32 give a char in 32..95; a masked 33 yields 'A'.
            sb.append((char) (((Integer.rotateLeft(anchor, 10) ^ base ^ keyMix1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes a salt over the length of the first 64 chars. */
    public int hashStringInt(String s, int salt) {
        int salted = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(salted);
        int keyMix2 = 368281388;
        int keyMix1 = reverseBytes ^ 0x15f3872c;
        final String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            // The loop runs min(length, 64) times, so the result depends on that count, the salt
            // and seed.
            in.charAt(n - 1 - i);
            for (int t = 0; t < 3; t++) {
                // Three rounds; keyMix1 is reset to seed ^ keyMix2 only when salted * keyMix2
                // equals 13.
                if (salted * keyMix2 != 13) {
                    keyMix2 += salted - salted;
                } else {
                    keyMix1 = this.seed ^ keyMix2;
                }
            }
            int base = this.seed;
            int step = keyMix2 - ((keyMix1 >> (base & 0x1f)) - (salted >> (salted & 0x1f)));
            keyMix1 += (salted + base) * 629;
            keyMix2 = step + (step + base) * 331;
            int mix = salted ^ Integer.bitCount(base);
            // salted is rebuilt from mix, twice keyMix1 and keyMix2, so each pass feeds the next.
            salted = mix + (keyMix1 + keyMix1 + (mix + keyMix2));
        }
        // Plus binds before XOR: (rotated keyMix2 + keyMix1) ^ salted.
        return Integer.rotateLeft(keyMix2, 24) + keyMix1 ^ salted;
    }

    /** Running XOR of per-element 64-bit mixes. */
    public long[] mixLongsKeyed(int[] arr) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int keyMix2 = 368281496;
        int keyMix1 = reverseBytes ^ 0x15f38798;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // base absorbs keyMix1 + keyMix2 minus keyMix1 rotated by its own low five bits.
            base ^= keyMix1 + keyMix2 - Integer.rotateRight(keyMix1, keyMix1 & 0x1f);
            for (int round = 1; round >= 0; round--) {
                // Two rounds, round = 1 then 0; the signed test decides whether keyMix1 or keyMix2
                // moves.
                if ((keyMix2 + base) * 573 >= round) {
                    keyMix1 = keyMix1 + keyMix2 ^ Integer.rotateLeft(keyMix1, base & 0x1f);
                } else {
                    keyMix2 -= keyMix1 - this.seed;
                }
            }
            Integer.rotateLeft(keyMix2, keyMix1 & 0x1f);
            Integer.reverseBytes(keyMix2);
            Integer.rotateLeft(keyMix1, this.seed & 0x1f);
            for (int t = 0; t < 4; t++) {
                // Four rounds each subtract a term from base built from keyMix2, base and
                // keyMix1's lowest set bit.
                base -= (keyMix2 + base) * 631 ^ (Integer.lowestOneBit(keyMix1) ^ base);
            }
            // keyMix1 - keyMix1 is 0, so mix equals keyMix2.
            int mix = keyMix2 + (keyMix1 - keyMix1);
            keyMix2 = mix - (this.seed + mix) * 119;
            // XOR accumulation with keyMix2 in the low word; out[i] ^ out[i - 1] gives back
            // element i's term.
            acc ^= (long) (Integer.rotateLeft(keyMix2, 26) ^ base ^ keyMix1) << 32 ^ keyMix2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findLastMatch(int[] arr, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int key2 = 368281555;
        int key1 = reverse ^ 0x15f387d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = key2 * key1 + key2 * key2;
            // key1 is XORed with key1 - key2, so it changes even when key2 is 0.
            key1 ^= key1 - key2;
            int sum = mix + key1;
            // The two products sum to sum * 964 with wrapping; sum = 1 lowers key2 by 964.
            key2 -= sum * 525 + sum * 439;
            for (int j = 3; j > 0; j--) {
                if ((Integer.lowestOneBit(j) ^ key1) == key1) {
                    key2 = Integer.rotateLeft(key2, key2 & 0x1f) ^ mix << (v & 0x1f);
                } else {
                    mix += ((mix | j) ^ mix & 0x260) - (key1 + j);
                }
            }
            // Later equal indices overwrite, so the last match is returned, or -1 for a null or
            // empty array.
            if ((Integer.rotateLeft(key2, 17) ^ mix ^ key1) == target) last = i;
        }
        return last;
    }

    /** Running differences of per-element 64-bit mixes. */
    public long[] subtractAccumulateLongs(int[] arr) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int keyMix2 = 368281103;
        int keyMix1 = bitCount ^ 0x15f3860f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four rounds rotate keyMix1 by the element's low five bits and blend in seed's
            // byte-reversed form.
            for (int t = 0; t < 4; t++) {
                int mix = keyMix1 ^ (Integer.rotateLeft(keyMix1, v & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ keyMix1));
                keyMix1 = mix - (keyMix2 + mix) * 653;
            }
            // The element enters keyMix2 through v ^ keyMix2, then keyMix2 - seed is removed.
            keyMix2 += (v ^ keyMix2) - (keyMix2 - this.seed);
            keyMix1 ^= base * base;
            base = base - ((Integer.highestOneBit(keyMix2) ^ keyMix1) - keyMix1 * base) ^ (keyMix2 ^ keyMix1 ^ (this.seed ^ keyMix2));
            // Subtracting accumulation: out[0] is minus the first term and out[i - 1] - out[i]
            // recovers term i.
            acc -= (long) (Integer.rotateLeft(keyMix2, 28) + keyMix1 ^ base) << 32 ^ keyMix2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Byte mixing with a salt over at most 32 input bytes. */
    public byte[] squareMixBytes(byte[] data, int salt) {
        int keyMix1 = salt ^ seed;
        Integer.bitCount(keyMix1);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int keyMix2 = 368280770;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Subtraction and multiplication bind before XOR: (keyMix2 - b) ^ (keyMix2 * keyMix2),
            // with b sign-extended.
            int mix = keyMix2 - b ^ keyMix2 * keyMix2;
            // Runs once; keyMix1 becomes bitCount(sum) ^ mix ^ (mix >> sum's low five bits).
            for (int t = 0; t < 1; t++) {
                int sum = keyMix1 + (keyMix1 ^ keyMix2);
                keyMix1 = Integer.bitCount(sum) ^ mix ^ mix >> (sum & 0x1f);
            }
            for (int t = 0; t < 4; t++) {
                // Four rounds; keyMix2 moves only when keyMix2 * keyMix1 equals keyMix1, as when
                // keyMix2 is 1 or keyMix1 is 0.
                if (keyMix2 * keyMix1 == keyMix1) {
                    keyMix2 -= mix >> (keyMix1 & 0x1f);
                } else {
                    keyMix1 -= keyMix2 - t + Integer.rotateRight(keyMix1, t & 0x1f);
                }
            }
            Integer.reverse(b);
            // keyMix1 is replaced by keyMix2 squared, which is what the next byte starts from.
            keyMix1 = keyMix2 * keyMix2;
            // The byte cast keeps the low 8 bits of the rotated keyMix2 ^ keyMix1 ^ mix.
            out[i] = (byte) (Integer.rotateLeft(keyMix2, 14) ^ keyMix1 ^ mix);
        }
        return out;
    }

    /** Derives up to 64 longs with a fixed low word. */
    public List<Long> listLongsFixedLow(int saltTarget) {
        int keyMix1 = seed ^ saltTarget;
        int anchor = Integer.bitCount(keyMix1) ^ 0x15f38500;
        List<Long> out = new ArrayList<Long>();
        // saltTarget both salts the state and sets the count, clamped to 0..64.
        int n = Math.min(64, Math.max(0, saltTarget));
        for (int i = 0; i < n; i++) {
            int step = keyMix1 + (anchor + anchor) * 57;
            int diff = anchor - step + (Integer.bitCount(step) ^ 0x15f38500);
            // & binds before ^, so mix is (diff | constant) ^ (diff & 0xe4) ^ diff.
            int mix = (diff | 0x15f38500) ^ diff & 0xe4 ^ diff;
            for (int t = 0; t < 2; t++) {
                // Two additions of the same masked seed-and-anchor value; anchor never changes in
                // this method.
                mix += (seed | anchor) ^ anchor & 0xe3;
            }
            keyMix1 = mix - (anchor + mix ^ (0x15f38500 ^ mix));
            // The low word is the same constant for every element, so only the high word varies
            // between entries.
            out.add(Long.valueOf((long) (Integer.rotateLeft(368280832, 17) ^ keyMix1 ^ anchor) << 32 ^ 368280832 & 0xffffffffL));
        }
        return out;
    }

    /** Single-value folding with three rounds. */
    public int foldIntAlt(int saltValue) {
        int keyMix1 = saltValue ^ this.seed;
        int b = Integer.reverseBytes(keyMix1) ^ 0x15f385ec;
        // Three rounds with t = 2, 1, 0; highestOneBit gives 2, 1 and 0 for those rounds.
        for (int t = 2; t >= 0; t--) {
            b -= b * keyMix1 + Integer.rotateLeft(368281068, 12);
            keyMix1 -= Integer.highestOneBit(t) ^ b;
        }
        int base = this.seed;
        int shift = b & 0x1f;
        // & binds before ^ and the shift before both: (keyMix1 | seed) ^ (keyMix1 & 0x3d4) ^
        // (keyMix1 >> shift).
        int mix = (keyMix1 | base) ^ keyMix1 & 0x3d4 ^ keyMix1 >> shift;
        int sum = mix + (base ^ mix);
        int step = sum + (sum ^ b ^ Integer.rotateRight(b, shift));
        int folded = ((b | b) ^ b & 0x1b6) + (Integer.highestOneBit(b) ^ b) ^ step;
        // Subtraction binds before XOR, so keyMix1 is XORed with (rotated value - b).
        return keyMix1 ^ Integer.rotateLeft(folded + ((folded | folded) ^ folded & 0xce), 22) - b;
    }

    /** Derives up to 64 longs from the given value. */
    public List<Long> listLongsAlt(int saltValue) {
        int keyMix1 = seed ^ saltValue;
        int bitCount = Integer.bitCount(keyMix1);
        int keyMix2 = 368281014;
        int anchor = bitCount ^ 0x15f385b6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, saltValue));
        for (int i = 0; i < n; i++) {
            // The rotation distance is the element index, so the same anchor would still yield
            // different mixes at different positions.
            int mix = keyMix2 ^ keyMix2 * keyMix2 - Integer.rotateRight(anchor, i & 0x1f);
            Integer.rotateLeft(keyMix1, keyMix1 & 0x1f);
            for (int t = 0; t < 4; t++) {
            }
            // mix - mix is 0, so anchor is 0 after the first element and later rotations of it are
            // 0.
            anchor = mix - mix;
            // With anchor 0 the masked term is just seed, so keyMix2 becomes mix - seed.
            keyMix2 = mix - ((seed | anchor) ^ anchor & 0x346);
            keyMix1 += keyMix2 ^ keyMix1;
            // Each long packs (rotated keyMix2 - anchor) ^ keyMix1 in the high word and keyMix2 in
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(keyMix2, 22) - anchor ^ keyMix1) << 32 ^ keyMix2 & 0xffffffffL));
        }
        return out;
    }

    /** Single-value mixing with a four-way branch. */
    public int mixIntAlt(int value) {
        int b = seed ^ value;
        // The unsigned shift by 29 adds the top three bits of b, a value in 0..7.
        int a = (Integer.bitCount(b) ^ 0x15f3879d) + (b >>> 29);
        int mix = a - b + (368281501 + a) * 917 ^ Integer.rotateLeft(a, seed & 0x1f);
        // offset depends only on seed, not on value.
        int offset = 368281501 - Integer.rotateLeft(368281501, seed & 0x1f);
        // The low two bits of mix + offset choose: 0 and 2 fold a product difference into mix, 1
        // rebuilds a, 3 rewrites offset.
        int branch = mix + offset & 3;
        if (branch != 0) {
            if (branch == 1) {
                a = (Integer.reverse(a) ^ offset) - (Integer.bitCount(value) ^ mix);
            } else if (branch != 2) {
                offset ^= value * a ^ mix >> (value & 0x1f);
            } else {
                int left = (value + a) * 53;
                int right = mix * offset;
                mix ^= left - right;
            }
        } else {
            int left = seed * mix;
            int right = a >> (mix & 0x1f);
            mix ^= left - right;
        }
        // Plus binds before XOR: (rotateLeft(offset, 16) + a) ^ mix.
        return Integer.rotateLeft(offset, 16) + a ^ mix;
    }

    /** Encodes each of the first 64 chars as a printable char 32..95. */
    public String encodeCharsAlt(String s) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int a = 368281014;
        int b = reverseBytes ^ 0x15f385b6;
        final String in = (s == null) ? "" : s;
        // The output length is min(length, 64), one printable char per input position.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            in.charAt(i);
            b = (b ^ a) - (a ^ base);
            a = (a ^ base + a - b * b) - (base ^ Integer.reverseBytes(this.seed));
            int t = 4;
            // The body runs for t = 4, 3, 2, 1, so base ends as b ^ 1.
            do {
                base = b ^ t;
            } while (--t > 0);
            // Six low bits plus 32 keep each char within 32..95.
            sb.append((char) (((Integer.rotateLeft(a, 4) ^ base ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Copies entries, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int keyMix2 = 368281401;
        int keyMix1 = bitCount ^ 0x15f38739;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map and a null prefix becomes empty; iteration follows the
        // input map's entry order.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds with t = 3 down to 0; base is overwritten each round, so only the last
            // rotation of keyMix1 survives.
            for (int t = 3; t >= 0; t--) {
                base = Integer.rotateLeft(keyMix1, h & 0x1f);
                keyMix2 = keyMix2 - t + (keyMix1 + t) * 689;
            }
            keyMix1 = keyMix1 - (base - keyMix1) + (Integer.rotateLeft(base, base & 0x1f) - (this.seed + base) * 219);
            int shift = keyMix1 & 0x1f;
            keyMix2 ^= (keyMix1 + keyMix1) * 693 ^ keyMix1 << shift;
            base += Integer.reverse(base) ^ keyMix1;
            for (int t2 = 0; t2 < 3; t2++) {
                base += Integer.rotateRight(base, shift);
            }
            // The suffix is the full int in hex, 1 to 8 digits, e.g. 26 gives "1a" and -1 gives
            // "ffffffff"; keys that collide keep the first position but the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(keyMix2, 12) - keyMix1 ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countTokensAlt(String[] land) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368280809;
        int keyMix1 = reverse ^ 0x15f384e9;
        int n = land == null ? 0 : Math.min(land.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = land[i];
            int h = s == null ? 0 : s.hashCode();
            // True when keyMix1's low five bits are zero, since the shift is then 0; keyMix1 = 32
            // qualifies.
            if (keyMix1 >>> (keyMix1 & 0x1f) == keyMix1) {
                base = (base - anchor ^ base >> (anchor & 0x1f)) - (keyMix1 ^ anchor);
            } else {
                // anchor ^ anchor cancels, so anchor becomes keyMix1.
                anchor = keyMix1 ^ anchor ^ anchor;
            }
            // The hash code enters only here, scaled by 109 and mixed with anchor and anchor's
            // arithmetic shift.
            base = (base + (h + base) * 109 ^ anchor) + (anchor >> (anchor & 0x1f));
            int t = 4;
            // Each of four rounds sets keyMix1 = base ^ anchor and then base = -keyMix1.
            do {
                keyMix1 = base ^ anchor;
                base -= base + keyMix1;
            } while (--t > 0);
            // The low five bits of (rotated anchor - keyMix1) ^ base give a suffix of one or two
            // hex digits.
            String token = (land[i] == null ? "" : land[i].trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 12) - keyMix1 ^ base) & 0x1f);
            Integer prev = out.get(token);
            out.put(token, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /** Copies entries, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281523;
        int keyMix1 = reverse ^ 0x15f387b3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // diff is base minus base rotated by keyMix1's low five bits, so a rotation distance
            // of 0 makes diff 0.
            int diff = base - Integer.rotateLeft(base, keyMix1 & 0x1f);
            base = diff ^ (diff + anchor) * 421;
            keyMix1 += keyMix1 >> (h & 0x1f);
            anchor ^= base;
            for (int t = 0; t < 2; t++) {
                // Signed comparison of the masked value with the round number 0 or 1; only small
                // or negative values take the arithmetic shift of anchor.
                if (((base | anchor) ^ base & 0xd4) <= t) {
                    anchor >>= this.seed & 0x1f;
                } else {
                    keyMix1 -= this.seed * base;
                }
            }
            for (int t2 = 0; t2 < 2; t2++) {
                // anchor ^ anchor is 0, so this test is whether keyMix1 is non-zero.
                int cleared = anchor ^ anchor;
                if (cleared != keyMix1) {
                    anchor += cleared + (keyMix1 + base);
                } else {
                    base ^= (base >>> (anchor & 0x1f)) + (base + anchor) * 343;
                }
            }
            // The suffix is the full int in hex; colliding output keys are overwritten by later
            // entries.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(anchor, 30) ^ base ^ keyMix1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs into one 64-bit value. */
    public long foldLongArray(long[] arr) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281684;
        int keyMix1 = bitCount ^ 0x15f38854;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Unsigned shift binds before XOR, so the high and low words are XORed;
            // 0x0000000500000003 gives 3 ^ 5 = 6.
            int mix = (int) (v ^ v >>> 32);
            int d = Integer.reverseBytes(base) ^ base ^ Integer.rotateRight(base, mix & 0x1f);
            int step = base - (((d | mix) ^ d & 0x33e) + (keyMix1 - mix));
            for (int t = 0; t < 2; t++) {
                step ^= keyMix1 ^ keyMix1;
                // Two rounds rebuild keyMix1 from seed + step minus keyMix1 * step.
                keyMix1 = this.seed + step - keyMix1 * step;
            }
            // Signed comparison of step rotated by its own low five bits with 20 picks whether
            // keyMix1 or d changes.
            if (Integer.rotateLeft(step, step & 0x1f) >= 20) {
                int shifted = keyMix1 ^ step >> (keyMix1 & 0x1f);
                keyMix1 = shifted - (d + shifted);
            } else {
                d += d - keyMix1 + (step ^ d);
            }
            anchor = ((step | d) ^ step & 0x189) + d;
            keyMix1 ^= anchor ^ step;
            base = step ^ ((step | step) ^ step & 0x88 ^ ((keyMix1 | anchor) ^ keyMix1 & 0x1b6));
        }
        // A null or empty array skips the loop, so the result comes only from the seed-derived
        // start values.
        return (long) (Integer.rotateLeft(anchor, 16) ^ base ^ keyMix1) << 32 ^ anchor & 0xffffffffL;
    }

    /** Running sums of per-element 64-bit mixes. */
    public long[] longMix(int[] values) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int anchor = 368280878;
        int keyMix1 = reverseBytes ^ 0x15f3852e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The rotation amount comes from base's low five bits and is fixed for this element.
            int t = base & 0x1f;
            keyMix1 += (keyMix1 | base) ^ keyMix1 & 0xd2 ^ Integer.rotateLeft(keyMix1, t);
            // The first arm runs only when keyMix1 squared, with wrapping, equals the element
            // exactly.
            if (keyMix1 * keyMix1 == v) {
                anchor -= (anchor | keyMix1) ^ anchor & 0x6c;
                keyMix1 = keyMix1 * anchor + (keyMix1 & 0x294 ^ (this.seed | keyMix1));
            } else {
                anchor -= keyMix1 + keyMix1;
            }
            int mix = base ^ (base >> (anchor & 0x1f) ^ Integer.rotateRight(keyMix1, t));
            // base becomes mix + mix * mix, so it carries the squared mix into the next element.
            base = mix + mix * mix;
            // The packed term is added to a wrapping long, so consecutive differences recover each
            // term.
            acc += (long) (Integer.rotateLeft(anchor, 19) + keyMix1 ^ base) << 32 ^ anchor & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Folds up to 32 longs into one 64-bit value. */
    public long foldLongArrayAlt(long[] arr) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281375;
        int keyMix1 = bitCount ^ 0x15f3871f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int mix = (int) (v ^ v >>> 32);
            // The do-while runs twice; each pass compares base shifted by anchor's low five bits
            // with anchor.
            int k2 = 2;
            do {
                if (base << (anchor & 0x1f) != anchor) {
                    anchor += ((base | mix) ^ base & 0x14f) - (this.seed ^ anchor);
                } else {
                    anchor -= anchor + keyMix1;
                }
            } while (--k2 > 0);
            int weak = keyMix1 - Integer.rotateLeft(keyMix1, mix & 0x1f);
            int next;
            // Signed comparison of anchor with its own rotation by seed's low five bits picks the
            // formula for next.
            if (Integer.rotateRight(anchor, this.seed & 0x1f) > anchor) {
                next = weak - mix * weak + (base + base) * 345;
            } else {
                int masked = (this.seed | anchor) ^ anchor & 0x325;
                next = weak ^ (Integer.reverseBytes(mix) ^ anchor ^ masked);
            }
            anchor += Integer.rotateRight(anchor, this.seed & 0x1f);
            keyMix1 = next - ((this.seed | anchor) ^ anchor & 0x219 ^ (Integer.bitCount(base) ^ anchor));
        }
        // Empty or null input returns the packing of the start values: rotated anchor ^ seed ^
        // keyMix1 high, anchor low.
        return (long) (Integer.rotateLeft(anchor, 20) ^ base ^ keyMix1) << 32 ^ anchor & 0xffffffffL;
    }

    /** Copies entries, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int anchor = 368281670;
        int keyMix1 = bitCount ^ 0x15f38846;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = keyMix1 * h;
            int mix = base ^ u;
            // The low two bits of anchor * keyMix1 choose: 0 XORs a shifted keyMix1 into anchor, 1
            // subtracts a rotation, 2 XORs seed ^ mix in, 3 grows mix.
            int branch = anchor * keyMix1 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    anchor -= Integer.rotateRight(anchor, keyMix1 & 0x1f);
                } else if (branch != 2) {
                    mix += (this.seed | mix) ^ mix & 0x14e ^ mix - keyMix1;
                } else {
                    anchor ^= this.seed ^ mix;
                }
            } else {
                anchor ^= keyMix1 >> (mix & 0x1f);
            }
            base = mix + h - this.seed * keyMix1;
            // u, the key's hash code times keyMix1, is XORed into anchor whatever branch ran.
            anchor ^= u;
            // keyMix1 is never reassigned in this method, so it is the same seed-derived value for
            // every entry.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(anchor, 5) + keyMix1 ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] arr, int saltTarget) {
        int keyMix1 = this.seed ^ saltTarget;
        int bitCount = Integer.bitCount(keyMix1);
        int keyMix2 = 368280904;
        int anchor = bitCount ^ 0x15f38548;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element enters anchor scaled by keyMix2, plus keyMix1 + keyMix2.
            anchor += keyMix2 * v + (keyMix1 + keyMix2);
            keyMix2 ^= (keyMix2 | keyMix1) ^ keyMix2 & 0x333;
            int base = this.seed;
            keyMix1 += anchor + base;
            // keyMix2 shifted left by seed's low five bits is compared with 10; only equality
            // takes the anchor-only update.
            if (keyMix2 << (base & 0x1f) != 10) {
                keyMix2 = Integer.reverse(keyMix1) ^ keyMix1 ^ this.seed * anchor;
                keyMix1 = (keyMix1 + v) * 415 - (keyMix1 + keyMix2);
            } else {
                anchor += (keyMix1 + keyMix1) * 319;
            }
            // Three rounds, each a signed comparison of keyMix1 ^ seed with keyMix1, i.e. whether
            // the XOR makes it larger.
            for (int t = 0; t < 3; t++) {
                int field = this.seed;
                if ((keyMix1 ^ field) > keyMix1) {
                    anchor += (Integer.bitCount(v) ^ keyMix1) - (this.seed + keyMix1) * 289;
                } else {
                    keyMix1 += field * anchor ^ (keyMix1 ^ field);
                }
            }
            // A later equal index replaces an earlier one, so the last match is returned, or -1.
            if ((Integer.rotateLeft(keyMix2, 26) + anchor ^ keyMix1) == saltTarget) hit = i;
        }
        return hit;
    }

    /** Copies entries, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixMapKeysAlt2(Map<String, String> m, String p) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int key2 = 368280836;
        int keyMix1 = reverse ^ 0x15f38504;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Signed comparison after a wrapping multiply: a product below 1 changes base,
            // otherwise key2 grows by base shifted by its own low five bits.
            if ((key2 + base) * 577 < 1) {
                base ^= ((keyMix1 | h) ^ keyMix1 & 0x39e) + (keyMix1 ^ base);
            } else {
                key2 += base << (base & 0x1f);
            }
            int mix = key2 ^ (Integer.bitCount(keyMix1) ^ keyMix1);
            // The low two bits of seed * base choose: 0 grows mix, 1 XORs a hash-based term into
            // keyMix1, 2 rebuilds keyMix1, 3 adjusts base.
            int branch = this.seed * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        base += (Integer.bitCount(mix) ^ base) - (keyMix1 - this.seed);
                    } else {
                        keyMix1 = (keyMix1 ^ base) + (base + mix);
                    }
                } else {
                    keyMix1 ^= (h + mix) * 537;
                }
            } else {
                mix = mix + mix + (mix ^ base);
            }
            int step = mix ^ base - this.seed;
            key2 = step ^ Integer.rotateLeft(keyMix1, step & 0x1f);
            keyMix1 -= base ^ key2;
            // Arithmetic right shift, so a negative base keeps its sign bits.
            base >>= keyMix1 & 0x1f;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(key2, 20) ^ base ^ keyMix1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int mixTwoInts(int x, int y) {
        // x and y enter only as x ^ y, so (1, 2), (2, 1) and (0, 3) all give the same result.
        int keyMix1 = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(keyMix1);
        int step = 368281328;
        int anchor = reverseBytes ^ 0x15f386f0 ^ (368281328 - keyMix1 ^ Integer.rotateLeft(368281328, 16));
        // keyMix1 - keyMix1 is 0, so mix equals keyMix1.
        int mix = keyMix1 - (keyMix1 - keyMix1);
        // Subtracting a negative constant adds 172523360 to anchor.
        int offset = anchor - -172523360;
        int t = 2;
        // The body runs twice; each pass lowers step and then moves offset by mix ^ step.
        do {
            step -= Integer.reverseBytes(step) ^ offset ^ seed + offset;
            offset += mix ^ step;
        } while (--t > 0);
        // Subtraction binds before XOR: mix ^ (rotateLeft(step, 13) - offset).
        return mix ^ Integer.rotateLeft(step, 13) - offset;
    }

    /** Scales each value by a factor derived from its bit pattern. */
    public double[] scaleDoublesAlt(double[] values) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int anchor = 368281623;
        int keyMix1 = reverse ^ 0x15f38817;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int field = this.seed;
            // base is rebuilt from keyMix1, seed and a scaled mix of its previous value with
            // anchor.
            base = keyMix1 + field + ((base ^ anchor - field - keyMix1 * base) + field) * 445;
            keyMix1 += anchor + base ^ anchor - field;
            anchor = base * keyMix1 ^ anchor;
            // The low two bits of anchor * keyMix1 choose: 0 folds the element's low word into
            // keyMix1, 1 adjusts base with a shift by d, 2 and 3 adjust anchor.
            int v = anchor * keyMix1 & 3;
            if (v != 0) {
                if (v != 1) {
                    if (v != 2) {
                        anchor -= Integer.rotateRight(keyMix1, keyMix1 & 0x1f) + (this.seed ^ anchor);
                    } else {
                        anchor += (anchor | base) ^ anchor & 0x255;
                    }
                } else {
                    base += (keyMix1 >> (field & 0x1f)) - (base >> (d & 0x1f));
                }
            } else {
                keyMix1 ^= d * keyMix1;
            }
            // The divisor |keyMix1| + 1 is taken as a double, so the factor stays finite and
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 8) - keyMix1 ^ base) & 0x7f) + 1.0) / (Math.abs((double) keyMix1) + 1.0);
        }
        return out;
    }
}
