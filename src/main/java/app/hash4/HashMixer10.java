/*
 * Provides seeded, repeatable bit mixing over ints, int matrices, strings, string arrays, doubles
 * and bytes. Each method starts its working registers (A, B, C) from the mutable seed field, fixed
 * constants and sometimes a salt. The array and string methods carry those registers from one
 * element to the next, so an element's result also depends on the elements before it. No method
 * assigns a field, so a result depends only on seed and the arguments. Inputs are capped at 16 per
 * matrix dimension, 32 array elements, 64 characters or 64 outputs, and null inputs are treated as
 * empty.
 */
package app.hash4;

import app.hash81.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded integer mixing routines over numbers, strings and arrays. */
public final class HashMixer10 {

    /**
     * Every method reads seed to set up its registers and again in later rounds, so changing it
     * changes every result. No method in the class writes it.
     */
    public int seed = 45842;
    public final long stamp = 720948697L;

    /**
     * Folds at most the first 16 rows, and at most 16 columns of each row, into one packed long,
     * row by row and left to right. A null matrix or a null row adds nothing, and each row is
     * capped on its own, so jagged arrays work. Each cell gets one setup step and then four inner
     * rounds that feed the cell value into A and B.
     */
    public long mixMatrix(int[][] rows) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8cfff;
        int C = 720949247;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] values = rows[i];
            if (values == null) {
                continue;
            }
            int colCount = Math.min(values.length, 16);
            for (int j = 0; j < colCount; j++) {
                int temp = rows[i][j];
                // Because + binds tighter than ^, this adds (A + B) ^ (highestOneBit(A) ^ A) to C.
                // The term highestOneBit(A) ^ A clears A's top set bit; for example A = 0b1011
                // gives 0b0011.
                C += A + B ^ (Integer.highestOneBit(A) ^ A);
                int D = A + (Integer.bitCount(B) ^ C);
                A = D - (C + D) * 811;
                for (int k = 0; k < 4; k++) {
                    A += (C + temp) * 643 - (B + A) * 285;
                    B ^= A * C;
                }
            }
        }
        // Packs two ints into a long. The high word is (rotateLeft(C, 12) - B) ^ A and the low
        // word is C. C is masked to its unsigned 32 bits so a negative C does not sign-extend and
        // flip the high word; for example, high 1 with C = -1 gives 0x1_FFFF_FFFF.
        return (long) (Integer.rotateLeft(C, 12) - B ^ A) << 32 ^ ((long) C & 0xffffffffL);
    }

    /**
     * Uses the same caps and null handling as mixMatrix, but reads each row right to left while
     * still going through the rows top to bottom. Each cell runs two conditional rounds instead of
     * four fixed ones, and seed also enters every cell directly.
     */
    public long mixMatrixReversed(int[][] rows) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d092;
        int C = 720949394;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] values = rows[i];
            if (values == null) {
                continue;
            }
            int colCount = Math.min(values.length, 16);
            for (int j = 0; j < colCount; j++) {
                // colCount - 1 - j walks from the last capped column back to index 0. For a row of
                // 20 values colCount is 16, so columns 15 down to 0 are read and 16 to 19 are
                // never touched.
                int temp = rows[i][colCount - 1 - j];
                int D = A ^ ((A + temp) * 57 ^ C - seed);
                // * binds before + and +, before ^, so this is D ^ ((C * temp) + rotateLeft(D, B &
                // 31)). B & 31 keeps the rotation distance in 0..31.
                A = D ^ C * temp + Integer.rotateLeft(D, B & 31);
                int E = (Integer.reverse(C) ^ 0x2af8d092) - 720949248;
                int F = E ^ E >> (temp & 31);
                for (int k = 0; k < 2; k++) {
                    // This is a signed comparison made after a multiplication that can wrap, so
                    // which branch runs depends on overflow as well as on size.
                    if ((F + seed) * 561 > C) {
                        F ^= A + C + (F - temp);
                    } else {
                        A -= Integer.rotateLeft(A, seed & 31);
                    }
                }
                B = F ^ Integer.rotateLeft(A, seed & 31) - (C >>> (seed & 31));
            }
        }
        // Packs the result like mixMatrix: the high word is (rotateLeft(C, 28) - B) ^ A, and the
        // low word is C masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(C, 28) - B ^ A) << 32 ^ ((long) C & 0xffffffffL);
    }

    /**
     * Mixes one int with seed in straight-line code: one setup round, then the derived values D, E
     * and F, then two rounds on F. The same seed and value always give the same output.
     */
    public int mixValue(int value) {
        int A = seed ^ value;
        int B = Integer.reverse(A) ^ 0x2af8cf56;
        int C = 720949078;
        // The loop bound is 1, so the body runs exactly once.
        for (int i = 0; i < 1; i++) {
            C = A * A ^ Integer.rotateLeft(B, value & 31);
            // & binds tighter than ^, so the last term is (B | B) ^ (B & 0x15).
            A ^= seed ^ C ^ ((B | B) ^ B & 0x15);
        }
        int D = A + (((B | value) ^ B & 0x28c) - B * C);
        int E = D + (C * value ^ D * seed);
        int F = C * seed + (Integer.reverseBytes(B) ^ E);
        for (int k = 0; k < 2; k++) {
            // F + k == F holds only for k = 0, because adding 1 to an int changes it even when it
            // wraps. Round k = 0 therefore takes the first branch and round k = 1 the second.
            if (F + k == F) {
                F += (E + value) * 157 - Integer.rotateRight(B, E & 31);
            } else {
                F = B - F - (Integer.lowestOneBit(E) ^ B);
            }
        }
        // - binds before ^, so the result is (rotateLeft(F, 24) - B) ^ E.
        return Integer.rotateLeft(F, 24) - B ^ E;
    }

    /**
     * Runs three rounds, each picking a branch by a signed, possibly wrapped comparison of A + B
     * with C. It then derives D, E and F and combines them, with the input's low five bits
     * choosing how far F is shifted.
     */
    public int mixHash(int value) {
        int A = seed ^ value;
        int B = Integer.reverse(A) ^ 0x2af8d00a;
        int C = 720949258;
        for (int i = 0; i < 3; i++) {
            if (A + B <= C) {
                A = (C ^ C) - A * B;
            } else {
                C -= (A | A) ^ A & 0x2c0;
            }
        }
        int D = A ^ (seed * B ^ A + B);
        int E = C - (D * D + D * C);
        int F = B ^ (Integer.bitCount(E) ^ E);
        // F >> (value & 31) is an arithmetic shift, so a negative F keeps its sign bits. For
        // example value = 33 shifts by 1.
        return Integer.rotateLeft(E - (F >> (value & 31)), 12) - F ^ D;
    }

    /**
     * The input enters through A = seed ^ value and again directly through reverse(value) and
     * value | D. One test picks which of two formulas builds D from B and C.
     */
    public int mixHashAlt(int value) {
        int A = seed ^ value;
        int B = Integer.reverseBytes(A) ^ 0x2af8cf69;
        // The rotation distance comes from B's low five bits, so how far A is rotated depends on
        // the byte-reversed, seed-mixed input.
        int C = A ^ Integer.rotateLeft(A, B & 31);
        int D;
        if ((Integer.lowestOneBit(B) ^ 0x2af8cf69) != B) {
            D = 720949097 * B ^ B * B;
        } else {
            D = 720949097 + (C + C);
        }
        int E = C ^ (C ^ D) - (Integer.reverse(value) ^ D);
        // Parses as rotateLeft(D, 16) ^ E ^ (B + (D + D + ((value | D) ^ (D & 0x339)))), because +
        // binds tighter than ^ and & binds tighter than ^.
        return Integer.rotateLeft(D, 16) ^ E ^ B + (D + D + ((value | D) ^ D & 0x339));
    }

    /**
     * Builds B from the byte-reversed A and runs three rounds that grow C. A choice on the low two
     * bits of C - value then updates either A or C before the final combine.
     */
    public int mixIntB(int value) {
        int A = seed ^ value;
        int B = 0x2af8ce72 ^ Integer.reverseBytes(A);
        // >>> fills with zeros, so C starts as B's top 14 bits, a value in 0..16383.
        int C = B >>> 18;
        for (int i = 3; i > 0; i--) {
            int D = C + (C ^ value);
            C = D + (((B | seed) ^ B & 0x2fc) - (B - seed));
        }
        // - binds tighter than &, so branch is (C - value) & 3, in 0..3. Branch 0 XORs into A,
        // branch 1 subtracts A * C from A, and branches 2 and 3 both XOR into C. For example C =
        // 10 and value = 7 give 3.
        int branch = 3 & C - value;
        if (branch != 0) {
            if (branch != 1) {
                C ^= B + value;
            } else {
                A -= A * C;
            }
        } else {
            A ^= B + seed;
        }
        int E = A - (value ^ B);
        // Parses as B ^ (seed * E + (E + C) * 189) ^ (E ^ rotateLeft(C, 20)).
        return B ^ seed * E + (E + C) * 189 ^ (E ^ Integer.rotateLeft(C, 20));
    }

    /**
     * B starts from the bit count of seed ^ value, so at first only how many bits A has set
     * reaches B, not where they are. The bit positions of the input enter C through A and value.
     */
    public int mixIntAlt(int value) {
        int A = seed ^ value;
        int B = 0x2af8cdff ^ Integer.bitCount(A);
        int C = B * B + ((A | value) ^ A & 0x90) + ((B | B) ^ B & 0x164);
        int D;
        // This is a signed comparison after a subtraction that can wrap. When C - seed is at most
        // 4, C is rotated by value's low five bits before D is built from it.
        if (C - seed <= 4) {
            C = Integer.rotateRight(C, value & 31);
            D = B + (B ^ C ^ B >> (C & 31));
        } else {
            D = B ^ (B ^ seed) + (B ^ B);
        }
        int E = A + ((C ^ D) - (A + D) * 61);
        // The result XORs three parts: C rotated left by 8, E and D.
        return Integer.rotateLeft(C, 8) ^ E ^ D;
    }

    /**
     * First passes value through mixBits of a MixHasher3 created on every call. It then mixes that
     * result with seed through one conditional update and a choice on the low two bits of G = C +
     * C, and returns a rotated combine of C, D and F.
     */
    public int mixThroughHasher(int value) {
        MixHasher3 hasher = new MixHasher3();
        int A = hasher.mixBits(value);
        int B = seed ^ A;
        int C = 720948717;
        int D = Integer.reverseBytes(B) ^ 0x2af8cded;
        // << binds tighter than ==, so the shifted D is compared with 8. For example D = 1 with B
        // & 31 = 3 gives 8 and takes the first branch.
        if (D << (B & 31) == 8) {
            C = 0x2af8cce9 ^ (D | 0x2af8cded);
            D = B ^ A;
        } else {
            B ^= ((B | D) ^ B & 0x34e) - (B + A) * 707;
        }
        int E = B ^ (D ^ B) - (C + B);
        int F = (E ^ Integer.reverseBytes(E)) + (D + A);
        int G = C + C;
        int branch = G & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        D -= G;
                    } else {
                        D -= (D | F) ^ D & 0x1d8;
                    }
                } else {
                    C -= C - seed ^ (D ^ D);
                }
            } else {
                F += (A | D) ^ D & 0x76;
            }
        } else {
            C = (D >>> (seed & 31)) + (seed ^ C);
        }
        // Parses as (rotateLeft(C + (F ^ C), 5) + D) ^ F.
        return Integer.rotateLeft(C + (F ^ C), 5) + D ^ F;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix taken from
     * the running state. A null element counts as an empty trimmed string with hash 0. A, B and C
     * carry over between elements, so a string's suffix depends on its position and on the strings
     * before it, and repeated strings need not share a key.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int A = seed;
        int B = Integer.bitCount(A) ^ 0x2af8d0ca;
        int C = 720949450;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int D = B + ((Integer.reverse(B) ^ A) - (C + C) * 747);
            int E = C + ((D | A) ^ D & 0x1bf ^ A + D);
            // branch is the low two bits of bitCount(E) ^ E. Branch 2 leaves A and E unchanged.
            int branch = (Integer.bitCount(E) ^ E) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    A -= D >>> (D & 31) ^ (seed + D) * 467;
                } else if (branch != 2) {
                    if (branch == 3) {
                        A ^= (E | A) ^ E & 0x2ca;
                    } else {
                        E -= (D + E) * 741;
                    }
                }
            } else {
                E -= D - hash;
            }
            // >>> fills with zeros, so whenever hash & 31 is nonzero, B is non-negative.
            B = E >>> (hash & 31);
            C = B + hash;
            A -= C * 465 + (B >> (B & 31));
            String trimmed = value == null ? "" : value.trim();
            // (x & 31) is in 0..31, so toHexString adds "0" to "1f"; for example trimmed "ab" with
            // 17 gives "ab11". There is no separator, so "a" with 17 and "a1" with 1 both give
            // "a11" and share one count.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(C, 5) + B ^ A) & 31);
            Integer existing = counts.get(key);
            // A new key starts at 1 and an existing key goes up by one. LinkedHashMap keeps the
            // keys in the order they were first counted.
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme as countHashedStrings, with its own starting registers.
     * For each string, two rounds rotate C by the string hash unless B * A equals 6, then two
     * rounds add B * A ^ (seed + B) into C.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8ce0a;
        int C = 720948746;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int D = C - (Integer.rotateLeft(B, seed & 31) - (Integer.reverseBytes(C) ^ B));
            A -= B ^ B;
            C = (Integer.reverseBytes(B) ^ A) - (D ^ B);
            for (int k = 0; k < 2; k++) {
                // B * A is compared after a multiplication that can wrap. Only a product exactly
                // equal to 6 switches the round to rebuilding A.
                if (B * A != 6) {
                    C = Integer.rotateLeft(C, hash & 31);
                } else {
                    A = (C | B) ^ C & 0x33c;
                }
            }
            for (int k = 0; k < 2; k++) {
                C += B * A ^ seed + B;
            }
            String trimmed = value == null ? "" : value.trim();
            // The suffix source is rotateLeft(C, 23) ^ A ^ B, masked to 0..31.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(C, 23) ^ A ^ B) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme. Here the string hash enters D directly through B * hash
     * + (C + hash), and a choice on the low bits of B * B decides which register is disturbed.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int A = seed;
        int B = Integer.bitCount(A) ^ 0x2af8cece;
        int C = 720948942;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int D = C - (B * hash + (C + hash));
            B -= Integer.reverseBytes(A) ^ D;
            // This parses as (B * B) & 3.
            int branch = B * B & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        A ^= D + A + ((seed | B) ^ B & 0x23d);
                    } else {
                        B -= (Integer.reverseBytes(seed) ^ A) + (A - D);
                    }
                } else {
                    D ^= hash * D ^ ((D | A) ^ D & 0x17f);
                }
            } else {
                D ^= D + B + ((D | A) ^ D & 0x2e);
            }
            Integer.highestOneBit(D);
            // Each round B += D * B multiplies B by (1 + D), so the loop multiplies B by (1 + D)
            // to the fourth power, modulo 2^32.
            for (int k = 0; k < 4; k++) {
                B += D * B;
            }
            // A << (A & 31) shifts A by its own low five bits; for example A = 6 gives 6 << 6 =
            // 384.
            C = D - (A << (A & 31));
            String trimmed = value == null ? "" : value.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(C, 4) - B ^ A) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme. Each string's mix first branches on D * C & 3, then on a
     * signed comparison of C, rotated by the string hash, with A; that comparison decides how B is
     * rebuilt.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8d169;
        int C = 720949609;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            // - binds tighter than ^, so the inner term is (A - A) ^ (B ^ A).
            int D = B - (A - A ^ (B ^ A));
            int branch = D * C & 3;
            if (branch != 0) {
                if (branch == 1) {
                    D ^= (seed | D) ^ D & 0x39c;
                } else if (branch == 2) {
                    // In branch 2 the string hash enters D through A * hash.
                    D = A * hash;
                } else {
                    int E = C + D;
                    A ^= E * 489 ^ E * 685;
                }
            } else {
                A ^= A ^ D;
            }
            C -= (D + D) * 671;
            int F = (A | A) ^ A & 0x35e;
            // The rotation distance is the hash's low five bits, and the rotated C is compared
            // with A as signed ints.
            if (Integer.rotateLeft(C, hash & 31) > A) {
                C ^= (hash | A) ^ A & 0x2a;
                B = F ^ F - seed + ((C | A) ^ C & 0x1a3);
            } else {
                B = F + ((Integer.bitCount(A) ^ F) - Integer.rotateLeft(F, seed & 31));
            }
            String trimmed = value == null ? "" : value.trim();
            // The suffix source is rotateLeft(C, 24) ^ A ^ B, masked to 0..31.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(C, 24) ^ A ^ B) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme with the shortest per-string mix. C is lowered twice by B
     * * B + D, then the string hash is multiplied into C and passed on into A. B keeps its
     * starting value for the whole call.
     */
    public Map<String, Integer> countHashCodes(String[] values) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8ce1e;
        int C = 720948766;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int D = B ^ A;
            for (int k = 0; k < 2; k++) {
                C -= B * B + D;
            }
            int E = A - seed * C;
            // The string hash first enters the mix here, so a null element, with hash 0, leaves C
            // unchanged by this step.
            C ^= E * hash;
            A = E + (((hash | C) ^ C & 0x3b2) + (B - C));
            String trimmed = value == null ? "" : value.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(C, 9) ^ A ^ B) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme. Each string's hash sets how far C is rotated, and a
     * signed comparison of rotated + D with C decides whether rotated and D or C are updated.
     */
    public Map<String, Integer> countStringCodes(String[] values) {
        int A = seed;
        Integer.reverseBytes(A);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int C = 720948820;
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            // hash & 31 keeps the rotation distance in 0..31; for example hash 97 rotates by 1.
            int rotated = Integer.rotateLeft(C, hash & 31);
            int D = A ^ (C + rotated) * 571 - (A + rotated) * 797;
            if (rotated + D <= C) {
                rotated ^= Integer.rotateRight(C, C & 31);
                D = D - hash + (Integer.lowestOneBit(seed) ^ D);
            } else {
                int E = D << (seed & 31);
                C = Integer.rotateLeft(C, D & 31) + E;
            }
            for (int k = 0; k < 1; k++) {
                int F = C ^ rotated + C;
                C = F + (rotated + F);
            }
            A = D ^ rotated ^ (seed + C) * 923;
            String trimmed = value == null ? "" : value.trim();
            // + binds tighter than ^, so the suffix source is A ^ (rotateLeft(C, 15) + rotated),
            // masked to 0..31.
            String key = trimmed + Integer.toHexString((A ^ Integer.rotateLeft(C, 15) + rotated) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme without an A register. The string hash plus B, scaled by
     * 55, starts D, and three countdown rounds lower C unless D * k equals k.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int B = Integer.reverseBytes(seed) ^ 0x2af8d013;
        int C = 720949267;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int D = ((value == null ? 0 : value.hashCode()) + B) * 55 - (seed + C);
            int E = B + (Integer.highestOneBit(C) ^ D);
            for (int k = 3; k > 0; k--) {
                // D * k == k holds for D = 1 in every round. For k = 2 it also holds when D is
                // Integer.MIN_VALUE + 1, because the product wraps.
                if (D * k != k) {
                    C -= E >>> (seed & 31);
                } else {
                    D ^= E ^ k;
                }
            }
            B = E ^ (Integer.highestOneBit(seed) ^ E);
            // The test compares (D + seed) * 191 with C after wrapping. Only an exact match takes
            // the else branch and updates B.
            if ((D + seed) * 191 != C) {
                int F = D ^ ((D | B) ^ D & 0x94);
                D = F ^ (C << (seed & 31)) - (F - F);
            } else {
                B += C >> (D & 31);
            }
            String trimmed = value == null ? "" : value.trim();
            String key = trimmed + Integer.toHexString((D ^ Integer.rotateLeft(C, 24) ^ B) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Uses the same key and count scheme. Two rounds mix A and C with seed and B, then C gains 95
     * * (B + A). A and B are then rebuilt from C and the string hash and carried on to the next
     * element.
     */
    public Map<String, Integer> countRotatedKeys(String[] values) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8ce1d;
        int C = 720948765;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            for (int k = 0; k < 2; k++) {
                A -= ((A | A) ^ A & 0x236) + ((C | seed) ^ C & 0x2d4);
                C ^= seed + B + (A - B);
            }
            C += (B + A) * 95;
            // The left shift drops C's top bits. With hash & 31 = 31, only C's lowest bit
            // survives, moved into A's sign position.
            A = C << (hash & 31);
            B = C ^ hash;
            String trimmed = value == null ? "" : value.trim();
            // 31 & (...) is the same five-bit mask as elsewhere; the inner value is (rotateLeft(C,
            // 31) - B) ^ A.
            String key = trimmed + Integer.toHexString(31 & (Integer.rotateLeft(C, 31) - B ^ A));
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Walks up to 32 ints from the last to the first and puts each into one of 8 buckets chosen by
     * the running state. It stores value ^ B, not the input itself. Buckets appear in the map in
     * the order they were first used, and each list follows the reversed input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cf52;
        int C = 720949074;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the capped prefix backwards; with 40 inputs, count is 32 and
            // indices 31 down to 0 are read.
            int value = values[count - 1 - i];
            int D = B + A * value;
            for (int k = 0; k < 2; k++) {
                D += (D | C) ^ D & 0x1da ^ D + A;
            }
            // Branch 0 changes D. Branch 1 leaves A and D as they are. Branches 2 and 3 set A to C
            // shifted right by value's low five bits.
            int branch = (Integer.bitCount(D) ^ A) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    A = C >> (value & 31);
                }
            } else {
                D ^= (C + A) * 685 - (Integer.reverse(C) ^ A);
            }
            C = (D | value) ^ D & 0x11a;
            A = A - D - Integer.rotateLeft(C, D & 31);
            B = D + (D * A ^ Integer.rotateRight(C, A & 31));
            // Masking with 0x7fffffff clears the sign bit, so % 8 gives 0..7. An unmasked -7 would
            // give -7 % 8 = -7, but masked it becomes 2147483641, and 2147483641 % 8 = 1.
            int bucket = ((Integer.rotateLeft(C, 18) ^ A ^ B) & 0x7fffffff) % 8;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(bucket, items);
            }
            // The stored number is the input XORed with this element's freshly updated B, so each
            // list holds mixed values rather than the inputs.
            items.add(value ^ B);
        }
        return buckets;
    }

    /**
     * Uses the same backward walk, first-use bucket order and value ^ B storage as bucketByHash,
     * but with 15 buckets. A choice on (A + C) & 3 updates A, B or C before the bucket is picked.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8ce5a;
        int C = 720948826;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int lowBits = C & 31;
            int D = B + (C << lowBits);
            Integer.rotateLeft(D, lowBits);
            for (int k = 0; k < 2; k++) {
                C -= Integer.reverse(D) ^ D;
            }
            B = A + value;
            int E = A + ((A << (value & 31)) + (Integer.highestOneBit(seed) ^ C))
                    - ((C | C) ^ C & 0x3ac ^ (Integer.reverseBytes(value) ^ B));
            int rotation = C & 31;
            A = Integer.rotateRight(E, rotation) ^ C + C;
            // + binds tighter than &, so type is (A + C) & 3.
            int type = A + C & 3;
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            A ^= C << (A & 31);
                        } else {
                            A += Integer.highestOneBit(C) ^ C;
                        }
                    } else {
                        C += B - seed;
                    }
                } else {
                    B ^= (B << rotation) - A * value;
                }
            } else {
                A = (B ^ value) + Integer.rotateRight(A, B & 31);
            }
            // (rotateLeft(C, 10) - B) ^ A is masked to non-negative, and % 15 then gives a bucket
            // in 0..14.
            int bucket = ((Integer.rotateLeft(C, 10) - B ^ A) & 0x7fffffff) % 15;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(bucket, items);
            }
            items.add(value ^ B);
        }
        return buckets;
    }

    /**
     * Tallies up to 64 characters, read from the last to the first, into 3 slots; null or empty
     * text returns {0, 0, 0}. B never changes during the call, so every character adds the same
     * weight (B & 3) + 1, which is 1 to 4. With weight 3 and 5 characters, the slots sum to 15.
     */
    public int[] slotCounts3(String text) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8d0a5;
        int C = 720949413;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        int[] slots = new int[3];
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the capped prefix from its last character back to the first.
            char letter = source.charAt(count - 1 - i);
            int carry = (seed ^ A) - (A - A);
            int E = B | letter;
            int F = C - (E ^ B & 0x373 ^ (B & 7 ^ E));
            for (int k = 0; k < 4; k++) {
                // The test compares lowestOneBit(F) ^ B with carry. On a mismatch F is rebuilt
                // from B, carry and the letter; on a match carry grows instead.
                if ((Integer.lowestOneBit(F) ^ B) != carry) {
                    F = Integer.rotateRight(B, F & 31) - (carry + letter) * 807;
                } else {
                    carry += (B | k) ^ B & 0x3c3;
                }
            }
            int G = Integer.reverse(seed) ^ B;
            for (int k = 0; k < 4; k++) {
                int H = G ^ (F * F ^ B - G);
                G = H - ((F | H) ^ F & 0x240);
            }
            A = G + (F + F);
            C = F - (letter ^ F);
            // The masked value taken modulo 3 gives slot 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(C, 12) ^ A ^ B) & 0x7fffffff) % 3;
            slots[bucket] += (B & 3) + 1;
        }
        return slots;
    }

    /**
     * Tallies characters into 4 slots like slotCounts3. Here B is rebuilt for every character, so
     * each character's weight (B & 3) + 1 can differ.
     */
    public int[] slotCounts4(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d040;
        int C = 720949312;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        int[] slots = new int[4];
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            int D;
            // A * A is compared with the char code, for example 65 for 'A'. Unless they are equal,
            // D is built from (A + letter) * 911.
            if (A * A != letter) {
                D = A - (A + letter) * 911 + (B ^ seed);
            } else {
                D = A - (B & 0x8f ^ (seed | B));
            }
            int E = 0x2af8d040 | letter;
            int F = (E ^ C * seed) + D * letter;
            A = D ^ F + D ^ C - seed;
            B = F + (Integer.rotateRight(C, letter & 31) + (Integer.bitCount(seed) ^ F));
            for (int k = 4; k > 0; k--) {
                // B - (k - 1) != B is true exactly when k is not 1. The rounds k = 4, 3 and 2
                // therefore add (seed | B) ^ (B & 0x17f), and the last round adds the rotate and
                // reverse term.
                A += B - (k - 1) != B ? (seed | B) ^ B & 0x17f
                        : Integer.rotateLeft(C, seed & 31) + (Integer.reverseBytes(C) ^ A);
            }
            int bucket = ((Integer.rotateLeft(C, 27) - B ^ A) & 0x7fffffff) % 4;
            // The slot index is in 0..3 after the mask and % 4, and the slot gains a weight of 1
            // to 4.
            slots[bucket] = slots[bucket] + (B & 3) + 1;
        }
        return slots;
    }

    /**
     * Tallies characters into 5 slots. B is rebuilt and multiplied by the char code for each
     * character, and a four-way choice on the rotated B then updates A or B.
     */
    public int[] slotCounts5(String text) {
        int A = seed;
        int B = Integer.bitCount(A) ^ 0x2af8cfdd;
        int C = 720949213;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        int[] slots = new int[5];
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            A ^= A + B ^ B + C;
            for (int k = 4; k > 0; k--) {
                C ^= seed ^ A;
                // Parses as (A >> ((k - 1) & 31)) ^ (C + A), with shift distances 3, 2, 1 and 0
                // across the rounds.
                B = A >> ((k - 1) & 31) ^ C + A;
            }
            C = C - letter + (Integer.highestOneBit(C) ^ A);
            int D = B ^ (B >> (B & 31) ^ A - C);
            // Multiplying by the char code ties B to the letter. A char with code 0 makes B zero,
            // so that character's weight is 1.
            B = (D ^ Integer.rotateLeft(C, D & 31)) * letter;
            int shift = C & 31;
            int branch = Integer.rotateLeft(B, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int seedShift = A & 31;
                    B -= (B >>> seedShift) - Integer.rotateLeft(C, seedShift);
                } else {
                    A -= C + C - B * A;
                }
            } else {
                A += Integer.rotateLeft(C, shift) + (C - seed);
            }
            // (rotateLeft(C, 29) - B) ^ A is masked non-negative and reduced % 5 to a slot in
            // 0..4.
            int bucket = ((Integer.rotateLeft(C, 29) - B ^ A) & 0x7fffffff) % 5;
            slots[bucket] += (B & 3) + 1;
        }
        return slots;
    }

    /**
     * Scales up to 32 doubles. Each is multiplied by a factor in 1..128 and divided by |B| + 1.
     * The factor and B come from state mixed with the low 32 bits of the double's bit pattern. The
     * output length equals the capped input length.
     */
    public double[] scaleDoubles(double[] values) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8d0b5;
        int C = 720949429;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits
            // are all zero.
            int word = (int) Double.doubleToLongBits(values[i]);
            int D = B + ((A ^ word) + (B + B) * 231);
            int E = C ^ (D + D) * 745 + (C + A);
            int F = D - E * seed;
            if ((Integer.highestOneBit(seed) ^ E) < E) {
                F -= F >>> (word & 31);
                C = E << (F & 31);
            } else {
                C = E - (A + E) * 147;
            }

            B = F + (F - C + F * C);
            A = (B - C) * C;
            // B is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative. Because the divisor is at least 1 and the factor is
            // positive, each input keeps its sign, and NaN stays NaN. For example, factor 5 with B
            // = -3 gives values[i] * 5 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(C, 21) ^ A ^ B) & 127) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles, with factor bits from (rotateLeft(C, 7) - B) ^ A.
     * Its state update branches on a signed comparison of A ^ word with A.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8ce2f;
        int C = 720948783;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int word = (int) Double.doubleToLongBits(values[i]);
            A -= A * B - Integer.rotateRight(C, A & 31);
            int D = B + (A - B);
            // When word's top bit is set, XOR flips A's sign, so the test is true for a negative A
            // and false for a non-negative one.
            if ((A ^ word) > A) {
                D -= seed;
                A ^= Integer.rotateRight(D, D & 31) ^ A << (word & 31);
            } else {
                C ^= seed * D;
            }

            int E = C + Integer.rotateRight(D, D & 31);
            for (int k = 0; k < 3; k++) {
                E = D + D;
            }

            C = E + (((A | word) ^ A & 0x5e) - (Integer.reverse(word) ^ E));
            B = D - (A ^ D);
            // The factor is in 1..128 and the divisor is |B| + 1, computed in double to avoid int
            // overflow.
            out[i] = values[i] * (((Integer.rotateLeft(C, 7) - B ^ A) & 127) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of packed longs from seed and seedSalt alone. The salt sets both the
     * starting A and the number of entries.
     */
    public List<Long> mixLongs(int seedSalt) {
        int A = seed ^ seedSalt;
        int B = Integer.reverseBytes(A) ^ 0x2af8d08b;
        int C = 720949387;
        List<Long> out = new ArrayList<>();
        // The count is seedSalt clamped to 0..64; for example -5 gives an empty list and 100 gives
        // 64 entries.
        int count = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < count; i++) {
            // The left shift by C & 31 drops B's top bits; for example, a shift of 4 multiplies B
            // by 16 modulo 2^32.
            B = (B << (C & 31)) + (C ^ A);
            int D = A ^ B;
            C += C - D;
            // count - 1 - i & 31 parses as (count - 1 - i) & 31, so the first shift counts down
            // with i; with count 3 the shifts are 2, 1 and 0.
            A = D - (B >> (count - 1 - i & 31) ^ B >> (B & 31));
            for (int k = 2; k > 0; k--) {
                int E = A ^ C;
                // E is recomputed each round from the latest A. Unless E equals the round number
                // k, A is lowered by B.
                if (E != k) {
                    A -= B;
                } else {
                    B ^= E ^ (Integer.reverseBytes(seed) ^ B);
                }
            }

            // Packs the entry with the high word (rotateLeft(C, 6) ^ A ^ B) and the low word C,
            // masked unsigned.
            out.add((long) (Integer.rotateLeft(C, 6) ^ A ^ B) << 32 ^ ((long) C & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, clamped from seedSalt as in mixLongs. Each entry scales C by
     * two per-entry terms that depend on the entry index and on seed * A.
     */
    public List<Long> mixLongsPaired(int seedSalt) {
        int A = seed ^ seedSalt;
        int B = Integer.reverse(A) ^ 0x2af8d06e;
        int C = 720949358;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 2; k++) {
                A = B - B;
                B -= (B | k) ^ B & 0x371;
            }

            // pair holds C - i and seed * A, and both are applied to C in order.
            int[] pair = new int[2];
            B = (B - (B << (B & 31) ^ A >>> (A & 31)) | C) ^ C & 0xf4;
            C -= C - A - Integer.rotateLeft(B, C & 31);
            pair[0] = C - i;
            pair[1] = seed * A;
            for (int k = 0; k < 2; k++) {
                // C -= pair[k] * C sets C to C * (1 - pair[k]) modulo 2^32.
                C -= pair[k] * C;
            }

            // Packs the entry with the high word (rotateLeft(C, 13) + B) ^ A and the low word C,
            // masked unsigned.
            out.add((long) (Integer.rotateLeft(C, 13) + B ^ A) << 32 ^ ((long) C & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, clamped from seedSalt as in mixLongs. Three inner rounds per
     * entry fold shifted and rotated copies of C into A, then the entry index i enters B and D, so
     * each entry depends on its position as well as on the running state.
     */
    public List<Long> mixLongsWide(int seedSalt) {
        int A = seed ^ seedSalt;
        int B = Integer.reverseBytes(A) ^ 0x2af8cf83;
        int C = 720949123;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 3; k++) {
                int shift = B & 31;
                // (C >> shift) and rotateRight(C, shift) agree in their low bits and differ only
                // in the top shift bits, where the arithmetic shift copies the sign bit and the
                // rotation brings in C's low bits. When shift is 0 the difference is zero.
                A += (C >> shift) - Integer.rotateRight(C, shift);
                C -= ((C | C) ^ C & 0x2b9) - Integer.rotateLeft(B, seed & 31);
            }

            B ^= C * i ^ (seed ^ C);
            // i & 31 wraps the shift distance, so entries 0 and 32 both shift by 0.
            int D = C + (A * C - (C << (i & 31)));
            int E = A - (((D | B) ^ D & 0x189) - (Integer.reverseBytes(B) ^ B));
            C = D + (Integer.rotateRight(B, B & 31) + (B + B));
            // Parses as E - ((E - E) - B * 905), which works out to E + B * 905.
            A = E - (E - E - B * 905);
            // Packs the entry with the high word (rotateLeft(C, 10) + B) ^ A and the low word C,
            // masked unsigned.
            out.add((long) (Integer.rotateLeft(C, 10) + B ^ A) << 32 ^ ((long) C & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, clamped from seedSalt. Each entry builds E from C and seed,
     * takes D from B rotated by seed's low bits, and then rebuilds A and C.
     */
    public List<Long> mixLongsRotated(int seedSalt) {
        int A = seed ^ seedSalt;
        int B = Integer.bitCount(A) ^ 0x2af8ce0a;
        int C = 720948746;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < count; i++) {
            int D = A ^ (B + seed) * 203;
            B += B ^ B;
            int E = C + (seed * C - B * B);
            Integer.rotateRight(E, count - 1 - i & 31);
            Integer.rotateLeft(E, B & 31);
            for (int k = 0; k < 3; k++) {
                D = Integer.rotateRight(B, seed & 31);
            }

            A = D + (B ^ E ^ E * B);
            // E >>> (E & 31) shifts E right by its own low five bits with zero fill; for example E
            // = 35 shifts by 3 to 4, giving C = 31.
            C = E - (E >>> (E & 31));
            // Packs the entry with the high word (rotateLeft(C, 4) - B) ^ A and the low word C,
            // masked unsigned.
            out.add((long) (Integer.rotateLeft(C, 4) - B ^ A) << 32 ^ ((long) C & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. A piece ends
     * after any character where the low three bits of the mixed state are zero, and the leftover
     * characters form a final piece. No character is dropped, so the pieces joined together equal
     * the reversed capped text; for "abc" they join to "cba". Null or empty text gives an empty
     * list.
     */
    public List<String> splitWords(String text) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8d025;
        int C = 720949285;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            if (seed + C <= B) {
                A += Integer.rotateLeft(B, B & 31) - (C - B);
            } else {
                B += C >> (A & 31);
            }
            for (int k = 3; k > 0; k--) {
                // The comparison runs against k = 3, 2, 1 in turn. On a mismatch B is shifted left
                // by its own low five bits.
                if ((Integer.reverse(B) ^ B) == k) {
                    C ^= A + C ^ A * B;
                } else {
                    B = B << (B & 31) ^ C - C;
                }
            }

            B = (B ^ (B + A ^ ((C | seed) ^ C & 0x166))) + (((A | seed) ^ A & 0x195) + ((C | C) ^ C & 0xa0));
            // letter & 31 takes the shift from the char code; for example 'a' (97) shifts B by 1.
            C = (C ^ Integer.reverse(A)) + (B << (letter & 31));
            word.append(letter);
            // The piece ends when (rotateLeft(C, 24) - B) ^ A has its low three bits clear.
            if (((Integer.rotateLeft(C, 24) - B ^ A) & 7) == 0) {
                out.add(word.toString());
                // A fresh builder starts the next piece, so the string just added is not changed
                // afterwards.
                word = new StringBuilder();
            }
        }
        // This keeps the trailing characters that no split point closed.
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }

    /**
     * Chunks text as splitWords does, but reads characters front to back, so the chunks joined
     * together reproduce the first 64 characters. It returns the chunks as an array.
     */
    public String[] splitChunks(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cefd;
        int C = 720948989;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(i);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the test is ((A | seed) ^ (A & 0x3b0)) == B.
                if (((A | seed) ^ A & 0x3b0) == B) {
                    A = A * letter + (C - B);
                } else {
                    A -= (C << (B & 31)) - Integer.rotateLeft(B, seed & 31);
                }
            }
            for (int k = 0; k < 3; k++) {
                B -= C * B ^ Integer.rotateLeft(B, A & 31);
                C = A - seed;
            }

            A += Integer.rotateRight(C, A & 31);
            B -= (B ^ seed) - (C - seed);
            C = ((A | seed) ^ A & 0x3c6) + (B - B);
            current.append(letter);
            // The chunk ends when rotateLeft(C, 6) ^ A ^ B has its low three bits clear.
            if (((Integer.rotateLeft(C, 6) ^ A ^ B) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // The array is sized to the list, so its length equals the number of chunks.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Chunks text read from last to first, so the chunks joined together give the reversed capped
     * text. Here a chunk ends whenever the mixed value is even.
     */
    public String[] splitChunksAlt(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cf9f;
        int C = 720949151;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            int shift = A & 31;
            int derived = C - ((A ^ letter) - Integer.rotateLeft(B, shift));
            int E = derived + (derived + A);
            int F = E + ((E >>> (B & 31)) - (A + E)) - (Integer.reverse(B) ^ A);
            Integer.rotateLeft(F, letter & 31);
            for (int k = 0; k < 3; k++) {
                B ^= F + B ^ A << shift;
            }

            C = F + (F * F - ((A | F) ^ A & 0x351));
            // This is a signed comparison after a subtraction that can wrap. Below 30, C is
            // rebuilt through G; otherwise A absorbs (seed + C) * 763.
            if (C - seed < 30) {
                int G = C ^ B + A;
                C = G + ((A + G) * 713 - (B - seed));
            } else {
                A += (seed + C) * 763;
            }
            current.append(letter);
            // & 1 tests only the lowest bit, so a chunk closes whenever (rotateLeft(C, 4) - B) ^ A
            // is even.
            if (((Integer.rotateLeft(C, 4) - B ^ A) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Chunks text read from last to first, with a four-way choice on (A * letter) & 3 updating A,
     * C or D. A chunk ends when the mixed value is even.
     */
    public String[] splitChunksB(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cee6;
        int C = 720948966;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            // Parses as B ^ ((B + letter) * 17).
            int D = B ^ (B + letter) * 17;
            C += A + letter ^ C + D;
            int branch = A * letter & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            D += A;
                        } else {
                            C += A + C;
                        }
                    } else {
                        D ^= Integer.rotateLeft(A, seed & 31);
                    }
                } else {
                    D -= (D + C) * 923 + (C - letter);
                }
            } else {
                A += D * letter ^ A >> (C & 31);
            }

            for (int k = 0; k < 3; k++) {
                // Each of the three rounds lowers D by (C + seed) * 357 - (seed + D). A is then
                // rebuilt from C, D and the round number.
                D -= (C + seed) * 357 - (seed + D);
                A = ((C | D) ^ C & 0x1da) - (A ^ k);
            }

            B = D ^ (D >> (C & 31) ^ Integer.rotateRight(D, D & 31));
            current.append(letter);
            // A chunk ends when (rotateLeft(C, 11) + B) ^ A is even.
            if (((Integer.rotateLeft(C, 11) + B ^ A) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Chunks text front to back, so the chunks joined together reproduce the capped text. A chunk
     * ends when the two low bits of the mixed value are both zero.
     */
    public String[] splitChunksC(String text) {
        int A = seed;
        int B = Integer.bitCount(A) ^ 0x2af8cea9;
        int C = 720948905;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(i);
            C ^= (C + A) * 37 + A * A;
            // The square of C can wrap, and it is compared as a signed int with the char code,
            // which is 0..65535.
            if (C * C < letter) {
                A = B - letter ^ (Integer.reverseBytes(seed) ^ B) + (seed + B);
            } else {
                B ^= ((A | C) ^ A & 0xa5) + ((C | B) ^ C & 0x194);
            }

            int D = B - (((C | C) ^ C & 0x2e) - (Integer.bitCount(letter) ^ B));
            B = D ^ D + seed - (Integer.highestOneBit(seed) ^ C);
            current.append(letter);
            // A chunk ends when ((rotateLeft(C, 18) + B) ^ A) & 3 is 0.
            if (((Integer.rotateLeft(C, 18) + B ^ A) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Chunks text read from last to first. A chunk ends when bits 0 and 2 of the mixed value are
     * both zero.
     */
    public String[] splitChunksD(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cff6;
        int C = 720949238;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            for (int k = 0; k < 2; k++) {
                A ^= (seed | B) ^ B & 0x27e;
                int shift = A & 31;
                C -= (B >> shift) - (C >> shift);
            }

            B = (B ^ A - A) + (C ^ A ^ Integer.rotateRight(A, C & 31));
            // A - (A - letter) cancels A even when it wraps, so D equals the char code.
            int D = A - (A - letter);
            A = D - ((B + D) * 461 + Integer.rotateRight(B, seed & 31));
            int E = Integer.lowestOneBit(seed) ^ A;
            C = E + (A - E);
            current.append(letter);
            // & 5 looks only at bits 0 and 2; for example a mixed value of 10 (binary 1010) ends
            // the chunk, and 4 does not.
            if (((Integer.rotateLeft(C, 13) - B ^ A) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps up to 64 characters, read last to first, to one printable character each, so the output
     * length equals the capped input length. Each output char is (mixed & 63) + 32, which lies
     * between 32 (space) and 95 ('_'); a mixed value of 70 gives 6 + 32 = 38, '&'.
     */
    public String scrambleText(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d095;
        int C = 720949397;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            // Parses as C ^ (A * letter + (B + letter)).
            int D = C ^ A * letter + (B + letter);
            B = Integer.rotateRight(B, seed & 31) ^ B - A;
            int E = ((A | seed) ^ A & 0x202) + ((D ^ (B ^ seed)) >>> (B & 31));
            int F;
            // The zero-fill shift makes the left side non-negative whenever E & 31 is nonzero, and
            // it is then compared with the char code.
            if (A >>> (E & 31) >= letter) {
                F = E - (A - seed);
                A ^= B >> (A & 31) ^ B >>> (letter & 31);
            } else {
                F = E ^ Integer.rotateRight(A, seed & 31);
            }
            C = F - (Integer.bitCount(B) ^ B ^ A + B);
            // The output char is ((rotateLeft(C, 21) + B) ^ A) & 63, plus 32.
            out.append((char) (((Integer.rotateLeft(C, 21) + B ^ A) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character, in 32..95, for each of up to 64 input positions. The
     * registers are updated through a comparison with x, the shifted A, and then two rounds on C.
     */
    public String mixText(String text) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d169;
        int C = 720949609;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            source.charAt(count - 1 - i);
            // x is A shifted right with zero fill by B's low five bits.
            int x = A >>> (B & 31);
            // The left shift drops B's top bits; with a shift of 31, only B's lowest bit survives,
            // in the sign position.
            B <<= C & 31;
            if (((C | seed) ^ C & 0x278) != x) {
                B ^= Integer.rotateRight(C, seed & 31);
                C ^= (x ^ B) + (Integer.bitCount(C) ^ C);
            } else {
                C ^= (C + C) * 783 - ((seed | B) ^ B & 0x32b);
            }
            for (int k = 0; k < 2; k++) {
                // >> binds tighter than !=, so C shifted by B's low five bits is compared with x.
                if (C >> (B & 31) != x) {
                    C = Integer.rotateRight(C, x & 31) ^ (C + x) * 623;
                } else {
                    C -= x ^ C;
                }
            }

            A = x ^ B + x - Integer.rotateRight(C, seed & 31);
            // The output char is ((rotateLeft(C, 13) + B) ^ A) & 63, plus 32.
            out.append((char) (((Integer.rotateLeft(C, 13) + B ^ A) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to 64 characters, read last to first, to printable characters in 32..95. Three
     * rounds feed the letter into B, then a choice on ((C + letter) * 719) & 3 updates A or C.
     */
    public String shuffleText(String text) {
        int A = seed;
        int B = Integer.reverse(A) ^ 0x2af8cee1;
        int C = 720948961;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            for (int k = 0; k < 3; k++) {
                // This is a signed test after wrapping multiplication; for k = 0 it checks whether
                // C * 803 is non-negative.
                if ((C + k) * 803 >= k) {
                    B += ((seed | B) ^ B & 0xe) + (A + letter);
                } else {
                    B -= (B + C) * 881 + (B ^ B);
                }
            }
            // Branches 2 and 3 both rebuild C by rotating B by A's low five bits.
            int branch = (C + letter) * 719 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    C = Integer.rotateLeft(B, A & 31);
                } else {
                    A -= C ^ C;
                }
            } else {
                C -= B ^ C ^ A - A;
            }
            C += Integer.rotateLeft(A, letter & 31);
            int D = B - ((seed | A) ^ A & 0x49 ^ B << (C & 31));
            B = D ^ (A ^ D) + (D ^ C);
            // The output char is ((rotateLeft(C, 15) + B) ^ A) & 63, plus 32.
            out.append((char) (((Integer.rotateLeft(C, 15) + B ^ A) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte for each of up to 32 input bytes, read front to back, from state seeded by
     * seedSalt ^ seed. Each output byte is the low eight bits of rotateLeft(C, 17) ^ A ^ B. Null
     * input gives an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int seedSalt) {
        int A = seedSalt ^ seed;
        int B = Integer.reverse(A) ^ 0x2af8cfc6;
        int C = 720949190;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            // Java bytes are signed, so value is -128..127 and sign-extends in the int arithmetic.
            // value & 31 still gives 0..31; for example -1 gives 31.
            int shift = value & 31;
            // Parses as (C >>> (C & 31)) + rotateLeft(B ^ seed ^ (A * seed), shift).
            int D = (C >>> (C & 31)) + Integer.rotateLeft(B ^ seed ^ A * seed, shift);
            B = D + ((D ^ value) + (D + value) * 3);
            int E = C + ((B | C) ^ B & 0x369);
            C = E - (B ^ E);
            // The branch is the low two bits of B rotated by the byte's shift, so it is 0..3.
            int branch = Integer.rotateLeft(B, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            B += seed + B + (C - C);
                        } else {
                            C -= C ^ value;
                        }
                    } else {
                        C -= (A | A) ^ A & 0x40 ^ Integer.rotateRight(A, shift);
                    }
                } else {
                    // A shifts left by seed's low five bits, dropping A's top bits.
                    A <<= seed & 31;
                }
            } else {
                B = (seed | C) ^ C & 0x75 ^ B;
            }

            // This is a signed comparison. A large negative C fails it for any byte, since value
            // is at most 127.
            if (value + C >= 30) {
                A ^= Integer.rotateLeft(A, A & 31);
                C -= seed + C;
            } else {
                A ^= B ^ B;
            }

            // The cast keeps only the low eight bits; for example 0x1FF becomes (byte) 0xFF, which
            // is -1.
            out[i] = (byte) (Integer.rotateLeft(C, 17) ^ A ^ B);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs. A becomes B * value after each element, so later
     * outputs depend on earlier inputs. The final combine starts from the fixed
     * rotateLeft(720949280, 13) rather than from a register.
     */
    public int[] mapInts(int[] numbers) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d020;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = numbers[i];
            B ^= A >> (value & 31);
            int D = A ^ A >> (A & 31);
            for (int k = 3; k > 0; k--) {
                // B + B >= k compares 2B with k. True picks reverse(seed) ^ D and false picks D -
                // B, and the chosen term is XORed into B.
                B ^= B + B >= k ? Integer.reverse(seed) ^ D : D - B;
            }

            // An input of 0 makes A zero for the next element.
            A = B * value;
            // Parses as (rotateLeft(720949280, 13) - B) ^ A.
            out[i] = Integer.rotateLeft(720949280, 13) - B ^ A;
        }
        return out;
    }

    /**
     * Maps up to 32 ints through the running mix, then insertion-sorts the mapped values,
     * ascending unless descending is true. The sort compares the mapped outputs, not the inputs.
     */
    public int[] sortInts(int[] numbers, boolean descending) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cecb;
        int C = 720948939;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = numbers[i];
            int shift = value & 31;
            for (int k = 0; k < 4; k++) {
                C += B - C + ((A | C) ^ A & 0x65);
            }

            int D = C + (B ^ seed ^ (B + value) * 849);
            if ((D ^ D) == B) {
                B = B - ((seed | D) ^ D & 0x21a) - Integer.rotateRight(D, shift);
            } else {
                B += B - seed ^ B - seed;
            }

            C = D + (B - seed);
            int E = A ^ (Integer.reverse(value) ^ B) - (Integer.highestOneBit(seed) ^ B);
            A = E ^ value + E;
            // Rotating left by 31 is the same as rotating right by 1; the result is (that + B) ^
            // A.
            out[i] = Integer.rotateLeft(C, 31) + B ^ A;
        }
        // Each out[i] is held in value while larger entries to its left (smaller ones when
        // descending) shift one place right. Equal entries never pass each other, so the sort is
        // stable; ascending {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
        for (int i = 1; i < count; i++) {
            int value = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read. The strict comparison stops at
            // the first entry that does not need to move.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs made from the mixing state, one sum for each input
     * element up to 32.
     */
    public long[] prefixSums(int[] numbers) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8cf16;
        int C = 720949014;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[count];
        // sum is a long and wraps on overflow, as Java long addition does. out[i] holds the total
        // of the first i + 1 packed values.
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int value = numbers[i];
            C += B >>> (A & 31);
            B = (Integer.lowestOneBit(C) ^ A) + ((seed | C) ^ C & 0x28a);
            for (int k = 0; k < 2; k++) {
                int D = C + B;
                // This is a signed comparison, and D = C + B may wrap. D * 353 - D in the first
                // branch equals D * 352.
                if (D <= A) {
                    A += D * 353 - D;
                } else {
                    B -= A ^ C;
                }
            }

            // Adds a packed long with the high word (rotateLeft(C, 19) + B) ^ A and the low word
            // C, masked unsigned.
            sum += (long) (Integer.rotateLeft(C, 19) + B ^ A) << 32 ^ ((long) C & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles, with factor bits from (rotateLeft(C, 27) + B) ^
     * A. Three conditional rounds and one exact-match test against the double's low word update
     * the state.
     */
    public double[] scaleDoublesB(double[] values) {
        int A = seed;
        int B = Integer.bitCount(A) ^ 0x2af8d018;
        int C = 720949272;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int word = (int) Double.doubleToLongBits(values[i]);
            C ^= Integer.rotateRight(B, word & 31);
            for (int k = 0; k < 3; k++) {
                if (A >> (B & 31) > B) {
                    A ^= (B + A) * 135;
                } else {
                    C = Integer.rotateRight(B, C & 31) + ((C | A) ^ A & 0x32e);
                }
            }

            int D = C + C;
            // The wrapping product D * 507 is compared with the low 32 bits of the double; only an
            // exact match takes the first branch.
            if (D * 507 == word) {
                B += (A | C) ^ A & 0x145 ^ C * C;
                C += B - B;
            } else {
                A -= (A >> (B & 31)) - D;
            }
            int E = B - ((B >> (seed & 31)) + Integer.rotateRight(B, C & 31));
            B = E + (Integer.reverse(E) ^ E);
            A ^= (B >> (seed & 31)) - (C - word);
            // The factor is in 1..128 and the divisor is |B| + 1, computed in double.
            out[i] = values[i] * (((Integer.rotateLeft(C, 27) + B ^ A) & 127) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 ints from last to first into 3 buckets, storing value ^ B, with buckets in
     * first-use order as in bucketByHash.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] values) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x2af8d018;
        int C = 720949272;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            C = C >> (B & 31) ^ Integer.rotateLeft(B, C & 31);
            for (int k = 0; k < 3; k++) {
                B = (B ^ C) + (C + B);
                // A += A - k doubles A and subtracts k; over k = 0, 1 and 2 this turns A into 8A -
                // 4.
                A += A - k;
            }

            for (int k = 0; k < 2; k++) {
                // A += C - A sets A to C modulo 2^32 before B is rebuilt from C, B and C + A.
                A += C - A;
                B = C - B - (C + A) * 381;
            }

            B += B + A;
            A -= Integer.lowestOneBit(seed) ^ B;
            // The masked value % 3 gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(C, 4) ^ A ^ B) & 0x7fffffff) % 3;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(bucket, items);
            }
            items.add(value ^ B);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters front to back, with state seeded by salt ^ seed. For
     * null or empty text the loop does not run, and the result is rotateLeft(720948833, 14) ^ A ^
     * B from the starting registers.
     */
    public int hashStringSeeded(String text, int salt) {
        int A = salt ^ seed;
        int B = Integer.reverse(A) ^ 0x2af8ce61;
        int C = 720948833;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(i);
            C += A ^ letter;
            // highestOneBit(A) ^ A clears A's top set bit, and & 3 keeps its low two bits.
            // Branches 2 and 3 both set C to B ^ B.
            int branch = (Integer.highestOneBit(A) ^ A) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    C = B ^ B;
                } else {
                    C += B + A;
                }
            } else {
                A ^= C - B;
            }

            A ^= (B + B) * 443;
            int D = B + ((Integer.lowestOneBit(seed) ^ C) + (letter + A) * 533);
            // Four rounds fold D * C into A and then update D. D is shifted left by the round
            // number 0..3.
            for (int k = 0; k < 4; k++) {
                A ^= D * C;
                D ^= (Integer.reverseBytes(seed) ^ A) - (D << (k & 31));
            }

            B = A ^ A;
        }
        return Integer.rotateLeft(C, 14) ^ A ^ B;
    }

    /**
     * Hashes up to 64 characters front to back, with state seeded by salt ^ seed. Each character's
     * update first takes one of four paths, chosen by the low two bits of B rotated right by B's
     * own low five bits.
     */
    public int hashStringAlt(String text, int salt) {
        int A = salt ^ seed;
        int B = Integer.bitCount(A) ^ 0x2af8d17f;
        int C = 720949631;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(i);
            int D = ((B | A) ^ B & 0x110) - (C - A);
            int derived = D + (B + D - (B + letter) * 959);
            int shift = B & 31;
            int branch = Integer.rotateRight(B, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        derived ^= derived << shift ^ derived - B;
                    } else {
                        // A shifts right with zero fill by the char's low five bits; for example
                        // 'b' (98) shifts by 2.
                        A >>>= letter & 31;
                    }
                } else {
                    derived = (B | letter) ^ B & 0x3cf ^ Integer.rotateLeft(A, A & 31);
                }
            } else {
                derived += B ^ B;
            }

            // Parses as ((A + B) * 429 - rotateLeft(A, letter & 31)) ^ derived.
            C = (A + B) * 429 - Integer.rotateLeft(A, letter & 31) ^ derived;
            A = C * B;
        }
        return Integer.rotateLeft(C, 25) - B ^ A;
    }

    /**
     * Hashes up to 64 characters from last to first, with state seeded by salt ^ seed. A choice on
     * the low two bits of (E | D) ^ (E & 0x71) updates B or D for each character.
     */
    public int hashStringAlt2(String text, int salt) {
        int A = salt ^ seed;
        int B = Integer.bitCount(A) ^ 0x2af8ce00;
        int C = 720948736;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            int D = A ^ (C ^ C);
            B ^= seed ^ C;
            int E = C + (Integer.rotateRight(C, D & 31) ^ (D + D) * 77);
            int branch = ((E | D) ^ E & 0x71) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            D += Integer.reverseBytes(seed) ^ E;
                        } else {
                            B = (B >> (E & 31)) + (D ^ E);
                        }
                    } else {
                        B ^= seed + D;
                    }
                } else {
                    B ^= D;
                }
            } else {
                D -= E - E;
            }

            // Parses as D + ((D + D) ^ rotateLeft(E, letter & 31)).
            A = D + (D + D ^ Integer.rotateLeft(E, letter & 31));
            // Parses as E ^ (letter + B - ((E | A) ^ (E & 0x226))).
            C = E ^ letter + B - ((E | A) ^ E & 0x226);
        }
        return Integer.rotateLeft(C, 29) + B ^ A;
    }

    /**
     * Hashes up to 64 characters from last to first, with state seeded by salt ^ seed. A signed
     * test of D * C against D picks how E is built, and three rounds then rework A.
     */
    public int hashStringReverse(String text, int salt) {
        int A = salt ^ seed;
        int B = Integer.reverse(A) ^ 0x2af8d075;
        int C = 720949365;
        String source = text == null ? "" : text;
        int count = Math.min(source.length(), 64);
        for (int i = 0; i < count; i++) {
            char letter = source.charAt(count - 1 - i);
            int D = C + seed;
            int E;
            // D * C can wrap, so this signed test depends on overflow and not only on the sizes of
            // D and C.
            if (D * C <= D) {
                D -= (B ^ C) + (B - seed);
                E = C - (((B | C) ^ B & 0x13c) - Integer.rotateLeft(C, letter & 31));
            } else {
                E = C + (C + letter) * 905;
            }
            int F = D - letter - E * D + E;
            A = D * F + (D + letter) * 377;
            for (int k = 3; k > 0; k--) {
                if (((F | B) ^ F & 0x365) < A) {
                    A += Integer.reverseBytes(B) ^ A ^ ((B | B) ^ B & 0x2bd);
                } else {
                    // B shifts left by its own low five bits.
                    A = B << (B & 31);
                }
            }
            C = A ^ A;
        }
        // Parses as (rotateLeft(C, 3) - B) ^ A.
        return Integer.rotateLeft(C, 3) - B ^ A;
    }

    /**
     * Combines two ints with seed. left enters through A, D and F, while right enters only through
     * A, so swapping the arguments feeds a different number into D and F.
     */
    public int combineInts(int left, int right) {
        int A = right ^ left ^ seed;
        int B = 0x2af8d005 ^ Integer.reverse(A);
        int D = B + left;
        int E = D ^ (Integer.rotateLeft(A, seed & 31) ^ Integer.rotateLeft(D, seed & 31));
        int F = (Integer.bitCount(left) ^ B) - Integer.rotateLeft(B, left & 31);
        // There are two rounds, k = 2 and then k = 1. & binds tighter than ^, so F becomes (A &
        // 0x114) ^ (A | 1) in the first round and (A & 0x114) ^ A in the second.
        for (int k = 2; k > 0; k--) {
            A ^= (F + F) * 461;
            F = A & 0x114 ^ (A | (k - 1));
        }

        return Integer.rotateLeft(E, 29) ^ A ^ F;
    }

    /**
     * Every term is derived from A = left ^ right ^ seed and from seed, so the result depends on
     * the arguments only through left ^ right. (1, 2) and (3, 0) both have XOR 3 and give the same
     * output, and swapping the arguments gives the same output.
     */
    public int combineIntsAlt(int left, int right) {
        int A = left ^ right ^ seed;
        int B = (Integer.reverse(A) ^ 0x2af8d116)
                - ((Integer.highestOneBit(A) ^ 0x2af8d116) - ((0x2af8d116 | A) ^ 0x114));
        int C = 0x2af8d116 ^ B - B;
        int D = (Integer.lowestOneBit(B) ^ B) + (A + B * B + B) * 229;
        // When bitCount(B) ^ D equals 8 the first formula is used; otherwise rotateRight(C, C &
        // 31) ^ (D - seed) is. Either value is then XORed with rotateLeft(C, 19) ^ D.
        return ((Integer.bitCount(B) ^ D) == 8 ? (Integer.bitCount(C) ^ D) + (C + D) ^ B
                : Integer.rotateRight(C, C & 31) ^ D - seed) ^ (Integer.rotateLeft(C, 19) ^ D);
    }
}
