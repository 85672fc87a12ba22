/*
 * Deterministic mixing and hashing helpers. Each public method starts a few int locals from the
 * public seed field and fixed constants. It then walks a bounded slice of its input: 32 array
 * elements, the first 64 characters of a string read last to first, 16×16 grid cells, 64 sequence
 * items, or every entry of a map. Shifts, rotations, multiplications and low-bit branches advance
 * the locals, and the final state becomes ints, longs, bytes, scaled doubles, strings, buckets or
 * renamed map keys. No method keeps state between calls, and seed is the only shared value.
 * Methods read seed but never assign it, so calls can run in any order. Null inputs behave like
 * empty ones. The sorting, bucketing and gcd methods run an ordinary algorithm over the mixed
 * values.
 */
package app.hash104;

import app.hash41.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3.java
 * 固定シードによる決定的な攪拌・ハッシュ関数群。
 * 配列は先頭 32 要素、文字列は先頭 64 文字（逆順に処理）、グリッドは 16×16 までを扱う。
 */
public final class MixHasher3 {

    /**
     * Public and mutable. Methods read it afresh on every call and never assign it, so changing it
     * changes every later result. For methods that do not go through Mixer, two instances with
     * equal seed give equal results for equal inputs.
     */
    public int seed = 668884;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 381114489L;
    }

    /** 攪拌値が key と一致した最後の位置を返す（なければ -1） */
    public int indexOfMatchA(int[] arr, int key) {
        // Folding key into the starting state means the values compared against key at the end
        // also change with key.
        int hashA = seed ^ key;
        int reverse = Integer.reverse(hashA);
        int hashB = 381114879;
        int hashC = reverse ^ 0x16b759ff;
        // A null array gives count 0, so the loop is skipped and -1 is returned. Only the first 32
        // elements are ever read.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            hashA += hashC ^ hashC;
            int mixed = hashB ^ hashB * hashC + (Integer.lowestOneBit(seed) ^ hashA);
            // Only two low bits survive, so sel is 0..3. The element value enters the state only
            // when sel is 0, through its low five bits used as a shift count. With sel 2, hashA
            // loses a shifted hashC. With sel 1 or 3, hashA keeps its value.
            int sel = (Integer.reverseBytes(hashC) ^ mixed) & 3;
            int rounds = 2;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.rotateRight(hashA, hashA & 0x1f);
                        } else {
                            Integer.rotateRight(hashA, hashA & 0x1f);
                        }
                    } else {
                        delta = hashC >>> (hashA & 0x1f);
                        hashA -= delta;
                    }
                }
            } else {
                delta = (mixed ^ Integer.highestOneBit(mixed)) - (hashC >> (value & 0x1f));
                hashA -= delta;
            }
            // The shift is taken after the branch, so it reflects any delta just subtracted. Both
            // the new hashB and the inner loop reuse it.
            int shift = hashA & 0x1f;
            hashB = hashC << shift;
            // Runs exactly rounds times, here 2: next is computed before the test, and rounds <= 0
            // ends the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left side is zero, so this tests whether hashB is non-negative. The first
                // branch leaves hashB alone, so if hashB starts non-negative, both rounds update
                // hashC.
                if ((hashB ^ hashB) <= hashB) {
                    hashC -= (hashC << shift) - (seed ^ hashA);
                } else {
                    hashB -= hashB ^ hashC;
                }
                rounds = next;
            }
            // Tested for every element without breaking, so a later match overwrites found. If
            // indices 3 and 9 both match, 9 is returned.
            if ((Integer.rotateLeft(hashB, 12) ^ hashA ^ hashC) == key) {
                found = idx;
            }
        }
        return found;
    }

    /** Mixer の結果をシードと混ぜた 32-bit ハッシュ */
    public int mixInt(int x) {
        // x reaches the hash only through this result, and a fresh Mixer is created on each call.
        int mixed = new Mixer().mixRound(x);
        int hashA = seed ^ mixed;
        int hashB = Integer.bitCount(hashA) ^ 0x16b759b4;
        // hashC depends on seed and on the constant rotated by the low five bits of mixed.
        int hashC = 381114804 + (seed + 381114804 + Integer.rotateLeft(381114804, mixed & 0x1f));
        for (int round = 0; round < 3; round++) {
            hashC ^= hashB ^ hashB;
        }
        // All arithmetic here wraps modulo 2^32.
        int folded = hashC + ((hashA + hashB) * 851 + (mixed + hashB) * 211);
        // Addition and multiplication bind tighter than xor, so this is ((folded + hashB) * 553) ^
        // (hashA + seed) ^ rotateLeft(folded, 16) ^ hashB.
        return (folded + hashB) * 553 ^ hashA + seed ^ Integer.rotateLeft(folded, 16) ^ hashB;
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleInts(int[] arr) {
        // acc, hashA and hashB carry across elements, so each output depends on every earlier
        // element as well as its own.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114516;
        int hashB = reverse ^ 0x16b75894;
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            // Inputs longer than 32 are truncated, so out can be shorter than arr. A null input
            // gives an empty array.
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = arr[idx];
            // mixed is built from state only; the current element has not entered yet.
            int mixed = hashB + (hashA + hashB ^ (Integer.reverseBytes(hashA) ^ acc));
            // Shift binds tighter than &, so sel is bits s and s+1 of hashA, where s = mixed & 31.
            // Sign bits fill in past bit 31.
            int sel = hashA >> (mixed & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    Integer.lowestOneBit(value);
                } else if (sel == 2) {
                    acc = (Integer.highestOneBit(seed) ^ mixed) + (Integer.reverseBytes(acc) ^ mixed);
                } else if (sel != 3) {
                    acc = mixed << (value & 0x1f);
                } else {
                    delta = mixed - mixed ^ (hashA + acc) * 181;
                    hashA ^= delta;
                }
            } else {
                // Branch 0 is the only branch that mixes the element into hashA before the common
                // updates below.
                delta = acc + value;
                hashA ^= delta;
            }
            // & binds tighter than ^. The first term is acc with the 0x48 bits cleared, and the
            // second is (hashA | value) ^ (hashA & 0x13b).
            hashB = ((acc | acc) ^ acc & 0x48) + ((hashA | value) ^ hashA & 0x13b);
            // The element always enters here, whatever sel was, together with the square of hashA.
            hashA -= (value ^ acc) - hashA * hashA;
            // Evaluates as (rotateLeft(hashA, 14) - hashB) ^ acc.
            out[idx] = Integer.rotateLeft(hashA, 14) - hashB ^ acc;
        }
        return out;
    }

    /** 攪拌値を累積的に引いていった long 配列を返す */
    public long[] scrambleLongs(int[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114813;
        // hashB starts from the byte-reversed seed, and acc from seed itself.
        int hashB = reverseBytes ^ 0x16b759bd;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // These four rounds advance acc and hashB from state alone. The element enters just
            // after, through hashA.
            for (int round = 0; round < 4; round++) {
                acc ^= (hashB ^ hashB) + (seed + acc) * 203;
                hashB -= Integer.rotateLeft(acc, hashB & 0x1f) + (seed ^ hashB);
            }
            hashA -= (value + hashB) * 609;
            hashB += ((hashA | acc) ^ hashA & 0x397) + (hashA >>> (acc & 0x1f));
            acc += hashA + hashA;
            // The cast to long happens before the shift, so the mix lands in the high 32 bits.
            // hashA, masked to stop sign extension, fills the low 32 bits. The packed value is
            // then subtracted from a running total.
            total -= (long) (Integer.rotateLeft(hashA, 11) ^ acc ^ hashB) << 32 ^ hashA & 0xffffffffL;
            // out holds negated prefix sums with long wraparound. If the packed values were 5 and
            // 7, out would be [-5, -12].
            out[idx] = total;
        }
        return out;
    }

    /** 文字列を逆順にたどり、攪拌状態で決めた位置で区切った断片に分ける */
    public String[] splitWords(String text) {
        int acc = seed;
        int hashA = Integer.bitCount(acc) ^ 0x16b7592b;
        if (text == null) {
            // A null text behaves like an empty one and produces an empty array.
            text = "";
        }
        // Only the first 64 characters take part; the rest of a longer string is dropped.
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Reads that prefix from its last character back to its first. For "abc" the order is
            // c, b, a; for a 70-character string it is characters 63 down to 0.
            char ch = text.charAt(count - 1 - idx);
            // Picks one of two updates by comparing acc with a fixed threshold. Only the first
            // update also mixes in the character.
            if (-1161209856 >= acc) {
                acc = acc - ((Integer.lowestOneBit(acc) ^ hashA) + acc * acc) - (381114667 - ch);
            } else {
                hashA -= Integer.lowestOneBit(hashA) ^ acc;
            }
            int shift = acc & 0x1f;
            int mixed = acc ^ (381114667 >>> shift) - Integer.rotateRight(381114667, shift);
            // Every character reaches hashA here, whichever branch ran.
            hashA -= 381114667 * ch;
            acc = mixed ^ (mixed >>> 11) - ((hashA | hashA) ^ hashA & 0x31);
            builder = builder.append(ch);
            // & 5 keeps bits 0 and 2, so a cut happens when both are zero. The character is
            // appended before the test, so every piece holds at least one character.
            if (((Integer.rotateLeft(381114667, 3) + hashA ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. The pieces joined in order give the reversed prefix; a cut
        // after b in "abc" yields ["cb", "a"].
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** long 配列を 64-bit 値に集約 */
    public long digestLongs(long[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114812;
        int hashB = bitCount ^ 0x16b759bc;
        // Null or empty input skips the loop, and the digest then comes from the starting state
        // alone.
        int count = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = in[idx];
            // Folds 64 bits to 32 by xoring the two halves; 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.bitCount(hashA);
            Integer.reverse(seed);
            // hashA does not change inside this loop, so the four rounds subtract the same (hashA
            // + hashA) * 67 four times.
            for (int round = 0; round < 4; round++) {
                acc -= (hashA + hashA) * 67;
            }
            hashA = hashA - (acc + acc) - (Integer.reverse(seed) ^ acc);
            // folded is used only here, as a shift count, so only its low five bits affect the
            // digest.
            acc += (Integer.reverse(hashB) ^ acc) + (hashB << (folded & 0x1f));
        }
        // The high half is rotateLeft(hashA, 29) ^ acc ^ hashB. The low half is hashA,
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(hashA, 29) ^ acc ^ hashB) << 32 ^ hashA & 0xffffffffL;
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleIntsRot28(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114839;
        // Each element's output depends on all earlier elements through acc, hashA and hashB.
        int hashB = reverseBytes ^ 0x16b759d7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // Parsed as (hashA - seed) & 3, giving 0..3.
            int sel = hashA - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            hashB -= Integer.rotateLeft(hashA, acc & 0x1f);
                        } else {
                            hashA ^= hashA - hashA;
                        }
                    } else {
                        hashB ^= Integer.reverseBytes(hashB) ^ hashB;
                    }
                } else {
                    acc += Integer.bitCount(acc) ^ acc;
                }
            } else {
                // With sel 0, hashB is replaced outright by a value from hashA, dropping its
                // earlier history.
                hashB = (hashA + hashA) * 577;
            }
            // The element enters here, after the branch, alongside hashA shifted by its own low
            // five bits.
            hashB ^= (hashA << (hashA & 0x1f)) - (value + hashB) * 957;
            int seedValue = seed;
            acc -= hashA - seedValue;
            hashA -= seedValue ^ hashB;
            // Parsed as (rotateLeft(hashA, 28) - hashB) ^ acc.
            out[idx] = Integer.rotateLeft(hashA, 28) - hashB ^ acc;
        }
        return out;
    }

    /** 各キーに prefix と攪拌値の 16 進表記を付けたマップを返す */
    public Map<String, String> prefixMapKeysRot31(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114492;
        int hashB = reverse ^ 0x16b7587c;
        // A LinkedHashMap keeps results in the order the input map iterates its entries. A null
        // map returns this empty map before any work.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and prints
            // like any other key. Values go through the same conversion.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The loop below runs once per entry.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hashB = (hashB + hashB) * 411 ^ Integer.rotateLeft(hashA, hashB & 0x1f);
                acc -= hashA * next;
                rounds = next;
            }
            // The key enters the state only through its hashCode, combined with state carried from
            // earlier entries.
            int mixed = acc + (hashA ^ hashCode);
            hashA ^= Integer.rotateLeft(hashA, mixed & 0x1f);
            if ((hashCode + hashB) * 27 != mixed - ((hashA ^ hashB) + (mixed - hashCode))) {
                Integer.rotateRight(hashB, seed & 0x1f);
            }
            // acc is rebuilt from seed and hashA alone, discarding its earlier value.
            acc = (seed + hashA) * 425;
            // The new key is prefix + original key + the mix in unsigned lowercase hex: 1 to 8
            // digits, no leading zeros. State carries over, so the suffix depends on every earlier
            // entry and on their order. If two entries produce the same new key, the later put
            // replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hashA, 31) + hashB ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 2 次元配列（最大 16×16）を 64-bit 値に集約 */
    public long digestGrid(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114500;
        int hashB = bitCount ^ 0x16b75884;
        // A null grid gives no rows and at most 16 rows are read. Null rows are skipped below, and
        // each row contributes at most its first 16 cells, so ragged rows are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // acc is updated from hashA and hashB before the shift is taken. That shift is
                    // used twice: in the rotation test and again for sel.
                    acc ^= hashB * hashA;
                    int shift = acc & 0x1f;
                    // This exact equality picks a path that mixes the cell value into hashB.
                    // Otherwise hashB advances from acc and hashA without the value.
                    if (Integer.rotateLeft(acc, shift) == hashA) {
                        int mixed = hashA ^ hashA - hashB - (hashB + hashA) * 615;
                        hashB ^= mixed & 0x35d ^ (mixed | value);
                    } else {
                        hashB += Integer.rotateLeft(acc, seed & 0x1f) + (hashA + acc) * 881;
                    }
                    // The cell value sets hashB's rotation; rotated then carries it into sel and
                    // hashA.
                    int valueShift = value & 0x1f;
                    int rotated = Integer.rotateLeft(hashB, valueShift);
                    int sel = Integer.rotateLeft(rotated, shift) & 3;
                    // sel 1, 2 and 3 xor a delta into rotated. sel 0 leaves rotated as is and
                    // folds it into acc instead.
                    if (sel != 0) {
                        int delta;
                        if (sel != 1) {
                            int left;
                            int right;
                            if (sel != 2) {
                                left = rotated | value;
                                right = rotated & 0x12d;
                            } else {
                                left = seed | acc;
                                right = acc & 0xd0;
                            }
                            delta = left ^ right;
                        } else {
                            delta = hashB + rotated + (Integer.reverseBytes(value) ^ rotated);
                        }
                        rotated ^= delta;
                    } else {
                        acc += Integer.rotateRight(hashB, valueShift) ^ (acc ^ rotated);
                    }
                    // hashA is replaced, not updated, so its earlier bits survive only through
                    // rotated and hashB.
                    hashA = rotated - Integer.rotateLeft(hashB, rotated & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(hashA, 20) ^ acc ^ hashB) into the high half and hashA zero-extended
        // into the low half.
        return (long) (Integer.rotateLeft(hashA, 20) ^ acc ^ hashB) << 32 ^ hashA & 0xffffffffL;
    }

    /** 各値に攪拌由来の係数を掛ける */
    public double[] scaleDoublesRot6(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114741;
        int hashB = bitCount ^ 0x16b75975;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. Values whose low
            // word is zero, such as 1.0 or 0.5, give bits 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int diff = hashB - hashB;
            if (diff >> (bits & 0x1f) <= hashA) {
                int mixed = (acc | diff) ^ acc & 0x14f;
                hashA = mixed + (mixed << (seed & 0x1f));
            } else {
                acc += diff >>> (acc & 0x1f);
            }
            int mixed = diff + (acc >> (hashA & 0x1f));
            hashA ^= (hashA ^ hashA) + (mixed - bits);
            int folded = mixed - ((mixed ^ hashA) - (bits ^ hashA));
            hashB = folded - ((hashA | folded) ^ hashA & 0x1f5);
            // Factor = ((mix & 0x7f) + 1) / (|hashB| + 1). The numerator is 1..128 and the
            // denominator at least 1, so the factor is positive and at most 128. Signs and zeros
            // are kept and NaN stays NaN. Converting hashB to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: low bits 5 and hashB -3 give 6/4, so 2.0
            // becomes 3.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(hashA, 6) - hashB ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hashB) + 1.0);
        }
        return out;
    }

    /** 各値に攪拌由来の係数を掛ける */
    public double[] scaleDoublesK(double[] arr) {
        // The element values never feed the state; they are only multiplied at the end, so the
        // factors depend only on seed and position.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381115044;
        int hashB = bitCount ^ 0x16b75aa4;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(arr[idx]);
            // shift comes from hashA and drives both the shift of acc and the rotation of hashB.
            int shift = hashA & 0x1f;
            int mixed = acc - acc ^ acc << shift;
            int rotated = hashA ^ Integer.rotateRight(hashB, shift) - (Integer.reverse(0) ^ hashB);
            int mixedShift = mixed & 0x1f;
            hashB >>>= mixedShift;
            hashA = rotated + (hashB + mixed - ((hashB | rotated) ^ hashB & 0x181));
            int rotateLeft = Integer.rotateLeft(hashA, mixedShift);
            acc = (mixed + seed) * 57 + rotateLeft;
            // seed does not change, so both shift counts are the same in all four rounds.
            for (int round = 0; round < 4; round++) {
                hashA -= Integer.rotateRight(acc, seed & 0x1f) + (hashA << (seed & 0x1f));
            }
            // Same factor shape as the other scaling methods: 1..128 over |hashB| + 1, here with
            // rotation by 7 and + hashB.
            out[idx] = arr[idx] * (((Integer.rotateLeft(hashA, 7) + hashB ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hashB) + 1.0);
        }
        return out;
    }

    /** 各バイトを鍵と攪拌状態で変換する */
    public byte[] xorBytesRot25(byte[] src, int key) {
        // key is folded into the starting state, so it influences every output byte through the
        // state.
        int hashA = key ^ seed;
        int bitCount = Integer.bitCount(hashA);
        int hashB = 381115363;
        int hashC = bitCount ^ 0x16b75be3;
        int idx = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = src[idx];
            // The byte is sign-extended in int arithmetic, so 0x80 to 0xFF act as -128 to -1.
            hashA = hashA - (hashC ^ value) ^ (hashC ^ hashC) - ((value | hashC) ^ hashC & 0x278);
            hashB += Integer.reverse(hashA) ^ hashC;
            // Four rounds. next runs 3, 2, 1, 0 and serves both as the comparison threshold and as
            // the rotation count.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((seed | hashB) ^ hashB & 0x147) > next) {
                    hashB ^= hashC + hashB;
                } else {
                    hashB = Integer.rotateLeft(hashA, next & 0x1f) - (hashB + seed);
                }
                rounds = next;
            }
            // Precedence groups this as ((hashC + hashC) * 609 + (highestOneBit(hashA) ^ hashA)) ^
            // ((hashA << (hashA & 31)) ^ (hashB + hashA)).
            hashC = (hashC + hashC) * 609 + (Integer.highestOneBit(hashA) ^ hashA) ^ (hashA << (hashA & 0x1f) ^ hashB + hashA);
            // The cast keeps the low 8 bits of (rotateLeft(hashB, 25) - hashC) ^ hashA. The input
            // byte influences it only through the state updated above.
            out[idx] = (byte) (Integer.rotateLeft(hashB, 25) - hashC ^ hashA);
        }
        return out;
    }

    /** 長さ min(64, length) のハッシュ列を生成 */
    public List<Long> buildHashSequenceRot30(int length) {
        // length is folded into the starting state, so lists for different lengths need not share
        // a common prefix.
        int hashA = seed ^ length;
        int bitCount = Integer.bitCount(hashA);
        int hashB = 381115294;
        int hashC = bitCount ^ 0x16b75b9e;
        List<Long> list = new ArrayList<>();
        // Negative lengths give an empty list and anything above 64 is capped: -5 gives 0 items,
        // 100 gives 64.
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            // Four rounds per item, and the item index enters hashC in each of them.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hashC += hashA - idx - (hashB << (hashA & 0x1f));
                hashA += hashB - hashA;
                rounds = next;
            }
            int seedValue = seed;
            hashB = hashB + hashA * hashC + ((hashA + seedValue) * 921 - (hashC - hashC));
            hashC ^= hashA - hashA;
            int rotateRight = Integer.rotateRight(hashC, seedValue & 0x1f);
            int currentSeed = seed;
            hashA = rotateRight - (hashA + currentSeed) * 41;
            // Compares hashA + seed with the item index. The else branch multiplies hashB by idx,
            // which sets it to zero when idx is 0.
            if (hashA + currentSeed >= idx) {
                hashC += hashB >>> (currentSeed & 0x1f) ^ (hashC ^ idx);
                hashA += hashC + hashB;
            } else {
                hashB *= idx;
            }
            // The high half is rotateLeft(hashB, 30) ^ hashA ^ hashC; the low half is hashB
            // zero-extended.
            list.add((long) (Integer.rotateLeft(hashB, 30) ^ hashA ^ hashC) << 32 ^ hashB & 0xffffffffL);
        }
        return list;
    }

    /** 各値に攪拌由来の係数を掛ける */
    public double[] scaleDoublesN(double[] arr) {
        // As in scaleDoublesK, the values are only multiplied; the factors come from seed and
        // position alone.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381115101;
        int hashB = reverseBytes ^ 0x16b75add;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(arr[idx]);
            int mixed = hashB + (seed ^ acc);
            for (int round = 0; round < 3; round++) {
                // The multiplication wraps modulo 2^32, so the test depends on the wrapped
                // product.
                if ((mixed + round) * 547 > mixed) {
                    hashA ^= Integer.rotateLeft(acc, mixed & 0x1f);
                } else {
                    mixed += mixed >> (seed & 0x1f);
                }
            }
            // hashA is fixed during this loop, so acc gains the same amount three times.
            for (int round = 0; round < 3; round++) {
                acc += Integer.reverse(seed) ^ hashA;
            }
            hashB = ((seed | hashA) ^ hashA & 0x141) - (hashA + hashA) * 357;
            hashA = ((hashA | hashB) ^ hashB & 0x39e) + (acc + acc);
            // Positive factor of 1..128 over |hashB| + 1, built with rotation by 10.
            out[idx] = arr[idx] * (((Integer.rotateLeft(hashA, 10) - hashB ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hashB) + 1.0);
        }
        return out;
    }

    /** 攪拌値を選択ソートで並べる（descending が true なら降順） */
    public int[] selectionSortInts(int[] src, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114717;
        int hashB = reverseBytes ^ 0x16b7595d;
        int pos = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        int[] out = new int[count];
        // First pass: replace each element with its mixed value. The sort below then orders those
        // values, so the result does not record which input produced which entry.
        for (int idx = 0; idx < count; idx++) {
            int value = src[idx];
            hashB = (hashB ^ (seed + hashA) * 875 + (Integer.highestOneBit(value) ^ hashB))
                    - ((seed + hashA) * 677 + Integer.rotateRight(hashA, hashA & 0x1f));
            int rotateRight = Integer.rotateRight(hashB, value & 0x1f);
            hashA = hashA << (seed & 0x1f) ^ rotateRight;
            for (int round = 0; round < 2; round++) {
                hashA = acc >>> (seed & 0x1f);
            }
            int sel = acc * hashB & 3;
            if (sel != 0) {
                if (sel != 1) {
                    hashB += hashA * acc;
                } else {
                    hashA -= seed ^ hashA;
                }
            } else {
                // sel 0 sets hashA directly from the element plus acc.
                hashA = value + acc;
            }
            out[idx] = Integer.rotateLeft(hashA, 13) ^ acc ^ hashB;
        }
        // Selection sort over out. For each pos, find the smallest entry from pos on (the largest
        // when descending) and swap it into place. The strict comparison keeps the first of equal
        // entries as best. Example, ascending on [3, 1, 2]: pos 0 swaps in 1 giving [1, 3, 2], and
        // pos 1 swaps in 2 giving [1, 2, 3].
        int next;
        for (; pos < count; pos = next) {
            int scan;
            // next also marks where the scan starts, and the for update then moves pos to it.
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // Swaps even when best equals pos, which leaves the array as it was.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 要素を逆順にたどって 8 バケットへ振り分け、攪拌した値を格納する */
    public Map<Integer, List<Integer>> bucketByHashP(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381115343;
        int hashB = bitCount ^ 0x16b75bcf;
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        // A TreeMap returns buckets in ascending key order. Only buckets that receive an element
        // appear, so an empty input gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            // Walks the first 32 elements from last to first, so each bucket list holds its
            // entries in reverse input order.
            int value = arr[count - 1 - idx];
            int rounds = 3;
            int sel = (hashA ^ hashA) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        hashA -= Integer.reverseBytes(acc) ^ hashB;
                    } else {
                        hashB = hashA * value;
                    }
                } else {
                    acc -= (hashB + hashB) * 643 ^ ((hashA | hashB) ^ hashA & 0x259);
                }
            } else {
                hashB ^= (acc >>> (acc & 0x1f)) + (acc << (hashA & 0x1f));
            }
            int shift = hashA & 0x1f;
            int mixed = hashB - (acc + (hashA - value ^ Integer.rotateRight(hashA, shift)) + hashA) * 583;
            acc = hashA << (mixed & 0x1f);
            hashB = mixed & 0x188 ^ (seed | mixed) ^ Integer.rotateLeft(hashA, acc & 0x1f);
            hashA += Integer.rotateRight(hashA, shift);
            // This do-while runs three times, for rounds 3, 2 and 1.
            do {
                hashA += Integer.bitCount(hashA) ^ acc;
                acc ^= hashA * hashA ^ Integer.rotateRight(hashB, hashB & 0x1f);
            } while (--rounds > 0);
            // Masking clears the sign bit so % 8 yields 0..7. Without it, Java's % would give
            // -7..7 for negative values.
            int bucket = ((Integer.rotateLeft(hashA, 1) + hashB ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element xored with the current hashB, not the element itself.
            list.add(value ^ hashB);
        }
        return map;
    }

    /** 2 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixPair(int a, int b) {
        // b appears nowhere else, so the result depends on b only through a ^ b. a is used again
        // below, so swapping the arguments can change the result.
        int hashA = b ^ a ^ seed;
        int hashB = Integer.reverseBytes(hashA) ^ 0x16b75b17;
        // Parsed as hashB ^ (hashB + 381115159 - 381115159 * a).
        int hashC = hashB ^ hashB + 381115159 - 381115159 * a;
        int hashD = 381115159 - ((Integer.highestOneBit(hashC) ^ 0x16b75b17) - (hashC ^ 0x16b75b17));
        // a's low five bits set the rotation, and the low two bits of the result choose one of the
        // updates below.
        int sel = Integer.rotateLeft(hashD, a & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        hashA -= hashA + hashA;
                    } else {
                        hashA = (hashA + a) * 663 + Integer.rotateRight(hashC, hashD & 0x1f);
                    }
                } else {
                    int mixed = hashA + hashD;
                    hashC ^= mixed ^ mixed;
                }
            } else {
                hashD -= seed * hashC + (hashA + hashC);
            }
        } else {
            hashA += hashD + a;
        }
        // & binds before ^: hashD + ((a | hashC) ^ (hashC & 0x218)).
        int folded = hashD + ((a | hashC) ^ hashC & 0x218);
        // folded minus (highestOneBit(hashA) ^ folded), rotated left by 29, then xored with hashA
        // and hashC.
        return Integer.rotateLeft(folded - (Integer.highestOneBit(hashA) ^ folded), 29) ^ hashA ^ hashC;
    }

    /** 1 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixSingle(int x) {
        int hashA = seed ^ x;
        int hashB = Integer.bitCount(hashA) ^ 0x16b75b8c;
        // hashC depends only on seed, so sel below depends on seed and the low five bits of x.
        int hashC = 381115276 - (seed + 381115276) * 869;
        int shift = x & 0x1f;
        int hashD = hashB + Integer.rotateLeft(hashB, shift);
        // The shift from x is reused for the hashD rotation and for choosing sel.
        int sel = Integer.rotateLeft(hashC, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                // sel 2 subtracts bitCount(hashA) ^ hashA. sel 3 subtracts (hashC + hashA) ^
                // ((hashD | x) ^ (hashD & 0x2be)).
                hashA -= sel != 2 ? hashC + hashA ^ ((hashD | x) ^ hashD & 0x2be) : Integer.bitCount(hashA) ^ hashA;
            } else {
                hashD += (hashD >>> (hashC & 0x1f)) + (hashC + hashC);
            }
        } else {
            hashA ^= Integer.rotateRight(hashD, seed & 0x1f);
        }
        Integer.rotateLeft(hashA, hashD & 0x1f);
        // Parsed as (rotateLeft(..., 24) - hashD) ^ hashA.
        return Integer.rotateLeft((x + hashD) * 471 ^ (hashA ^ hashA), 24) - hashD ^ hashA;
    }

    /** 文字列を逆順にたどり、攪拌状態で決めた位置で区切った断片に分ける */
    public String[] splitWordsRot28(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114999;
        int hashB = reverse ^ 0x16b75a77;
        if (text == null) {
            text = "";
        }
        // Same traversal as splitWords: the first 64 characters, read last to first, with null
        // acting as empty.
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int mixed = acc + (Integer.rotateLeft(hashB, seed & 0x1f) + ((seed | hashA) ^ hashA & 0xd1));
            int rounds = 3;
            // Runs three times with rounds 3, 2, 1, which also serve as the threshold in the test.
            do {
                if (((hashB | hashB) ^ hashB & 0x322) <= rounds) {
                    mixed += seed * hashA;
                } else {
                    hashA = (mixed | mixed) ^ mixed & 0x1d6;
                }
            } while (--rounds > 0);
            int doubled = mixed + mixed;
            hashB -= hashA * hashB + doubled;
            // Parsed as mixed ^ (doubled - (mixed + ch) * 431). The character enters acc here, and
            // acc feeds mixed for the next character.
            acc = mixed ^ doubled - (mixed + ch) * 431;
            for (int round = 0; round < 3; round++) {
                int step = hashA + (seed + hashB) * 583;
                hashA = step + (step - step - (step + step) * 707);
            }
            builder = builder.append(ch);
            // & 3 keeps the low two bits, so a piece ends when both are zero. As in splitWords, no
            // piece is empty.
            if (((Integer.rotateLeft(hashA, 28) - hashB ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 2 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixPairLooped(int first, int second) {
        // second appears only here, so the result depends on it only through first ^ second.
        int hashA = second ^ first ^ seed;
        int hashB = Integer.reverse(hashA) ^ 0x16b7595b;
        int hashC = hashB - first ^ 0x16b7595b;
        int hashD = hashB + (hashB - seed ^ hashC >> (hashA & 0x1f));
        int hashE = hashC ^ (Integer.highestOneBit(hashA) ^ hashA) - ((seed | hashC) ^ hashC & 0x315);
        Integer.reverseBytes(hashD);
        // Four rounds reshape hashE using hashA and hashD, which stay fixed during the loop.
        for (int round = 0; round < 4; round++) {
            hashE -= (hashA | hashD) ^ hashA & 0x365 ^ hashE - hashA;
        }
        // Rotates hashE ^ ((hashE + hashE) ^ (hashD - seed)) left by 5, then xors with hashA and
        // hashD.
        return Integer.rotateLeft(hashE ^ (hashE + hashE ^ hashD - seed), 5) ^ hashA ^ hashD;
    }

    /** 各キーに prefix と攪拌値の 16 進表記を付けたマップを返す */
    public Map<String, String> prefixMapKeysU(Map<String, String> in, String pref) {
        int acc = seed;
        // hashA and acc persist across entries, so each suffix depends on the entries that came
        // before.
        int hashA = 0x16b75b0d ^ Integer.reverse(acc);
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) {
            return result;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mixed = hashA + (hashA ^ acc);
            // The key's hashCode sets this rotation and later multiplies rotated in the three
            // rounds below.
            int rotated = Integer.rotateRight(mixed, hashCode & 0x1f);
            int scaled = mixed + (seed + mixed) * 239;
            hashA = scaled << (scaled & 0x1f);
            for (int round = 0; round < 2; round++) {
                hashA += seed + rotated;
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = rotated ^ rotated * hashCode;
                rotated = step - ((seed | step) ^ step & 0xb);
                rounds = next;
            }
            acc += (hashA + acc) * 903;
            // The new key is pref + key + hex. A later entry producing an existing key overwrites
            // its value, and null keys or values become "null".
            result.put(pref + key + Integer.toHexString(Integer.rotateLeft(rotated, 6) ^ acc ^ hashA),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 攪拌値を挿入ソートで並べる（descending が true なら降順） */
    public int[] insertionSortInts(int[] src, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381115103;
        int hashB = reverseBytes ^ 0x16b75adf;
        int idx = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        int[] out = new int[count];
        int pos;
        // The mixing pass resets pos to 1 on every pass, including the final one that breaks. The
        // sort below therefore always starts at index 1, and an empty input skips it.
        while (true) {
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = src[idx];
            int sel = (hashA + acc) * 481 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    hashA ^= ((seed | acc) ^ acc & 0x20b) - (hashB ^ value);
                } else {
                    // Multiplies acc by the element, so an element of 0 zeroes acc.
                    acc *= value;
                }
            } else {
                hashB += (seed | acc) ^ acc & 0x1ec;
            }
            // The element always enters hashB here, whatever sel was.
            hashB ^= (hashB + value) * 997;
            int mixed = seed + hashB + (acc ^ hashA);
            acc = (Integer.lowestOneBit(value) ^ hashB) + mixed;
            hashA = hashA - (seed ^ acc) ^ (Integer.lowestOneBit(hashB) ^ acc);
            out[idx] = Integer.rotateLeft(hashA, 6) - hashB ^ acc;
            idx++;
        }
        // Insertion sort. Each entry is lifted out and larger entries (smaller when descending)
        // move one slot right until its place is found. The strict comparison leaves equal entries
        // in their current order. Example, ascending on [5, 2, 4]: 2 moves before 5 giving [2, 5,
        // 4], then 4 moves before 5 giving [2, 4, 5].
        for (; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            // The scan stops one slot before the insertion point, so it is advanced before
            // storing.
            scan++;
            out[scan] = current;
        }
        return out;
    }

    /** 文字列と seed0 から 32-bit ハッシュを計算 */
    public int hashString(String s, int seed0) {
        // seed0 enters only here, xored with seed.
        int hashA = seed0 ^ seed;
        int reverse = Integer.reverse(hashA);
        int hashB = 381115194;
        int hashC = reverse ^ 0x16b75b3a;
        if (s == null) {
            s = "";
        }
        // At most the first 64 characters, read from the last of them back to the first. Null
        // hashes like the empty string.
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            hashC += (hashB + hashA) * 41 + (hashB ^ hashC);
            int mixed = hashA - (hashC * hashA - (Integer.reverseBytes(hashC) ^ hashC));
            // hashC is fixed during these four rounds, which mix mixed with hashC and seed.
            for (int round = 0; round < 4; round++) {
                mixed = (hashC + mixed) * 137 - (mixed + seed);
            }
            // The character enters here, xored with hashC.
            hashA = mixed + ((ch ^ hashC) - (mixed ^ mixed));
            hashB = ((hashB + (Integer.reverseBytes(hashB) ^ hashC) | hashA) ^ hashA & 0x156) + hashC * hashC;
        }
        // The result is rotateLeft(hashB, 22) ^ hashA ^ hashC.
        return Integer.rotateLeft(hashB, 22) ^ hashA ^ hashC;
    }

    /** 攪拌で底上げした 2 値にユークリッドの互除法を適用し、結果を攪拌値と混ぜる */
    public long gcdMixX(int a, int b) {
        // a and b are folded together with seed; a alone appears in several later steps.
        int hashA = a ^ b ^ seed;
        int hashB = Integer.reverse(hashA) ^ 0x16b75b35;
        int hashC = 381115189 + ((hashA >>> 21) - (hashB + a) * 27);
        int hashD = hashB + hashC - (hashC >>> (hashA & 0x1f) ^ (hashC ^ a));
        // & binds before ^: ((hashD | a) ^ (hashD & 0x144)) & 3.
        int sel = ((hashD | a) ^ hashD & 0x144) & 3;
        if (sel != 0) {
            if (sel != 1) {
                hashC -= (hashD | hashD) ^ hashD & 0x1f1;
            } else {
                hashD -= Integer.rotateRight(hashD, hashD & 0x1f);
            }
        } else {
            hashA = (seed + hashC) * 939 - (hashD - hashA);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 plus 1 makes both operands at least 1, so y starts non-zero and the loop below
        // ends.
        long x = Math.abs((long) a) + (hashA & 0xff) + 1L;
        long y = Math.abs((long) b) + (hashC & 0xff) + 1L;
        // Euclid's algorithm: previous keeps the old x, and when the new x (the old y) is zero,
        // previous is the gcd. Example: a = 12, b = 18, hashA & 0xff = 3 and hashC & 0xff = 5 give
        // x = 16, y = 24. The pairs then go (24, 16), (16, 8), (8, 0), so the gcd is 8.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix hashA ^ (rotateLeft(hashC, 6) - hashD) is sign-extended when xored
                // into the long. A negative mix therefore flips all 32 high bits of the gcd.
                return previous ^ (hashA ^ Integer.rotateLeft(hashC, 6) - hashD);
            }
            y = previous % x;
        }
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleIntsRot9(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114947;
        int hashB = bitCount ^ 0x16b75a43;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // The shift from hashB both shifts hashA into mixed and rotates hashA into the new
            // hashB.
            int shift = hashB & 0x1f;
            int mixed = acc - (hashB + hashA + (hashA << shift));
            hashB = (hashB & 0xa8 ^ (seed | hashB)) + Integer.rotateLeft(hashA, shift);
            // Parsed as hashA ^ ((hashB << (hashA & 31)) + hashB * hashA).
            int step = hashA ^ (hashB << (hashA & 0x1f)) + hashB * hashA;
            acc = mixed - Integer.rotateLeft(step, step & 0x1f);
            // The element enters only through this line, added to hashB.
            hashA = (step >> (hashB & 0x1f)) + (value + hashB);
            out[idx] = Integer.rotateLeft(hashA, 9) ^ acc ^ hashB;
        }
        return out;
    }

    /** 各文字から印字可能文字（32〜95）を 1 つ生成 */
    public String mixString(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114791;
        int hashB = reverse ^ 0x16b759a7;
        if (input == null) {
            input = "";
        }
        // Same traversal as the other string methods: at most 64 characters, read last to first.
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            Integer.reverseBytes(hashA);
            for (int round = 0; round < 4; round++) {
                hashB = hashA * hashA - (hashA - hashA);
            }
            // Parsed as (acc - ((hashB << (seed & 31)) - (acc + ch))) ^ rotateLeft(hashB, ch &
            // 31). The character enters both as a value and as a rotation count.
            int mixed = acc - ((hashB << (seed & 0x1f)) - (acc + ch)) ^ Integer.rotateLeft(hashB, ch & 0x1f);
            int seedValue = seed;
            hashA += (mixed << (seedValue & 0x1f)) + ((hashB | hashB) ^ hashB & 0x181);
            // acc is rebuilt from the character and hashB, dropping its earlier value.
            acc = (ch + hashB) * 395 + (hashB ^ seedValue);
            for (int round = 0; round < 2; round++) {
                // The rotation by round is 0 on the first pass and 1 on the second.
                if (Integer.rotateRight(acc, round & 0x1f) > 24) {
                    hashA += hashB - hashA + (acc + acc);
                } else {
                    acc += seed ^ hashA;
                }
            }
            // & 0x3f keeps six bits, and adding 32 gives codes 32 to 95 (space through underscore
            // in ASCII), one per character read. For example, low bits 0x21 give 'A'. The first
            // output character belongs to the last input character read.
            builder.append((char) (((Integer.rotateLeft(hashA, 1) - hashB ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleIntsRot26(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114838;
        int hashB = reverse ^ 0x16b759d6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed;
            // Compares hashB shifted by acc's low five bits with 5. Only that case mixes the
            // element into mixed and hashB.
            if (hashB << (acc & 0x1f) == 5) {
                mixed = hashA - ((acc + acc) * 213 + (hashA << (value & 0x1f)));
                hashB ^= (hashB | value) ^ hashB & 0x38;
            } else {
                mixed = hashA ^ hashB >>> (hashA & 0x1f);
            }
            // A fresh two-entry table per element holds the shift counts for the loop below.
            int[] shifts = new int[2];
            int square = hashB * hashB ^ hashB >>> (hashB & 0x1f);
            shifts[0] = Integer.lowestOneBit(square) ^ mixed;
            shifts[1] = hashB << (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round shifts mixed by the low five bits of one table entry.
                hashB ^= mixed << (shifts[round] & 0x1f);
            }
            // The element enters folded here, whichever branch ran above.
            int folded = mixed + ((Integer.reverse(square) ^ square) + (value ^ hashB));
            acc = square - (Integer.rotateRight(hashB, folded & 0x1f) - (folded & 0x32a ^ (folded | hashB)));
            hashA = ((hashB | acc) ^ hashB & 0x112) + (Integer.lowestOneBit(acc) ^ acc);
            // Output is rotateLeft(hashA, 26) ^ acc ^ hashB.
            out[idx] = Integer.rotateLeft(hashA, 26) ^ acc ^ hashB;
        }
        return out;
    }

    /** 2 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixPairNested(int first, int second) {
        // second appears only here, through first ^ second; first is reused in hashD, hashE and
        // the result.
        int hashA = second ^ first ^ seed;
        int hashB = Integer.reverse(hashA) ^ 0x16b7594f;
        int hashC = hashA - ((0x16b7594f | hashB) ^ 0x142);
        int shift = hashC & 0x1f;
        int hashD = 381114703 + (381114703 + first ^ Integer.rotateRight(381114703, shift));
        int hashE = (hashC << shift) - (hashD - first);
        int hashF = hashD ^ (hashD ^ hashD) - (hashD + hashD) * 111;
        int rounds = 3;
        do {
            // Three rounds; each compares hashB * hashE with hashF and changes either hashE or
            // hashF.
            if (hashB * hashE != hashF) {
                hashE -= (hashE << (hashB & 0x1f)) - (hashB + hashF) * 931;
            } else {
                hashF += hashF >> (hashB & 0x1f);
            }
        } while (--rounds > 0);
        int shiftE = hashE & 0x1f;
        for (int round = 0; round < 2; round++) {
            hashB -= Integer.rotateLeft(hashE, shiftE) + (hashF - hashB);
        }
        // Parsed as (rotateLeft(hashF, 13) - hashB) ^ (hashE - first * hashE).
        return Integer.rotateLeft(hashF, 13) - hashB ^ hashE - first * hashE;
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleIntsRot21(int[] values) {
        int acc = seed;
        int hashA = Integer.reverse(acc) ^ 0x16b75a33;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // The element enters mixed, and mixed then decides sel.
            int mixed = acc - ((acc + 381114931) * 541 + (hashA - value));
            // Low two bits of (value + mixed) * 139.
            int sel = (value + mixed) * 139 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    hashA = Integer.reverseBytes(381114931) ^ hashA ^ hashA;
                }
            } else {
                // sel 0 updates hashA from the bit count of mixed.
                hashA -= Integer.bitCount(mixed) ^ hashA;
            }
            int seedValue = seed;
            // acc is rebuilt from seed and hashA only; its previous value and mixed are not used.
            acc = (381114931 >>> (seedValue & 0x1f)) - (Integer.rotateRight(381114931, seedValue & 0x1f) - (Integer.reverse(hashA) ^ hashA));
            // The output depends on the element only through hashA.
            out[idx] = Integer.rotateLeft(381114931, 21) ^ acc ^ hashA;
        }
        return out;
    }

    /** 各要素を攪拌状態と混ぜた int 配列を返す */
    public int[] scrambleIntsRot20(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114971;
        int hashB = reverse ^ 0x16b75a5b;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // & binds before ^: hashA ^ ((seed | acc) ^ (acc & 0x377)).
            int mixed = hashA ^ ((seed | acc) ^ acc & 0x377);
            int shift = mixed & 0x1f;
            // Parsed as mixed ^ ((mixed >> shift) - (hashB << shift)).
            hashA = mixed ^ (mixed >> shift) - (hashB << shift);
            int sel = (acc + acc) * 165 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.rotateRight(hashB, acc & 0x1f);
                }
            } else {
                Integer.highestOneBit(value);
            }
            int shiftA = hashA & 0x1f;
            // acc becomes hashB rotated right by hashA's low five bits.
            acc = Integer.rotateRight(hashB, shiftA);
            // The element enters here, through (value | hashA) ^ (hashA & 0x29b).
            hashB = (hashB ^ (acc - acc ^ seed + acc)) + (Integer.rotateLeft(hashA, shiftA) - ((value | hashA) ^ hashA & 0x29b));
            out[idx] = Integer.rotateLeft(hashA, 20) + hashB ^ acc;
        }
        return out;
    }

    /** 要素を逆順にたどって 16 バケットへ振り分け、攪拌した値を格納する */
    public Map<Integer, List<Integer>> bucketByHashC(int[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114912;
        int hashB = reverseBytes ^ 0x16b75a20;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        // A LinkedHashMap keeps buckets in the order they first receive an element, unlike the
        // sorted map in bucketByHashP.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Walks the first 32 elements from last to first.
            int value = arr[count - 1 - idx];
            for (int round = 0; round < 3; round++) {
                // acc - acc is zero, so this branch runs only while acc is 0.
                if (acc - acc == acc) {
                    hashB += hashA * hashA ^ (Integer.reverseBytes(hashB) ^ hashB);
                } else {
                    int seedValue = seed;
                    hashA += seedValue + acc ^ acc + seedValue;
                }
            }
            int mixed;
            if (Integer.rotateLeft(hashA, seed & 0x1f) < hashB) {
                int step = acc + (acc + acc ^ hashA * acc);
                mixed = step + ((step | step) ^ step & 0x253);
            } else {
                mixed = acc + ((hashB ^ acc) - (hashB >> (hashB & 0x1f)));
            }
            hashB = Integer.rotateRight(mixed, seed & 0x1f);
            acc = mixed - (Integer.rotateLeft(mixed, value & 0x1f) ^ seed + hashB);
            hashA = hashA - (hashB - value - (hashA >>> (hashA & 0x1f))) - acc;
            // The sign bit is cleared before % 16, giving 0..15.
            int bucket = ((Integer.rotateLeft(hashA, 16) - hashB ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element xored with hashB.
            list.add(value ^ hashB);
        }
        return map;
    }

    /** 長さ min(64, input) のハッシュ列を生成 */
    public List<Long> buildHashSequenceD(int input) {
        int hashA = seed ^ input;
        int hashB = Integer.reverse(hashA) ^ 0x16b7591c;
        List<Long> list = new ArrayList<>();
        // Same count rule as buildHashSequenceRot30: negative gives none, at most 64.
        int count = Math.min(64, Math.max(0, input));
        for (int idx = 0; idx < count; idx++) {
            int mixed = hashA - (hashB - 381114652 - (hashA ^ hashB));
            int step = mixed - (seed + mixed) * 595;
            // Four rounds per item that trade updates between step and hashB.
            for (int round = 0; round < 4; round++) {
                int seedValue = seed;
                step -= hashB * seedValue + ((seedValue | 0x16b7591c) ^ 0x11c);
                hashB -= Integer.rotateLeft(step, 28) ^ (seed + hashB) * 879;
            }
            hashA = step ^ (381114652 - seed ^ step >>> (hashB & 0x1f));
            // The high half is (rotateLeft(381114652, 31) - hashB) ^ hashA; the low half is the
            // constant zero-extended.
            list.add((long) (Integer.rotateLeft(381114652, 31) - hashB ^ hashA) << 32 ^ 381114652 & 0xffffffffL);
        }
        return list;
    }

    /** 2 次元配列（最大 16×16）を 64-bit 値に集約 */
    public long digestGridRot5(int[][] grid) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114649;
        int hashB = reverse ^ 0x16b75919;
        // Same bounds as digestGrid: up to 16 rows of up to 16 cells, with null grid and null rows
        // skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    hashA ^= acc - acc + (hashA << (seed & 0x1f));
                    // A single round, with next equal to 0 inside it.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Compares hashB rotated by its own low bits with next.
                        if (Integer.rotateLeft(hashB, hashB & 0x1f) >= next) {
                            acc -= (hashA + value) * 381;
                        } else {
                            hashA = acc >>> (hashA & 0x1f) ^ hashB - hashB;
                        }
                        rounds = next;
                    }
                    // Compares acc, arithmetically shifted by seed's low five bits, with hashA.
                    if (acc >> (seed & 0x1f) > hashA) {
                        acc -= Integer.rotateLeft(hashB, hashA & 0x1f) + acc * hashA;
                        hashA += (seed ^ hashA) - Integer.rotateRight(acc, hashB & 0x1f);
                    } else {
                        hashB -= (Integer.reverse(hashA) ^ hashA) - (hashB - seed);
                    }
                    acc += (seed + hashA) * 341 + ((hashB | hashB) ^ hashB & 0x57);
                    int mixed = hashB + ((hashA >>> (acc & 0x1f)) + (hashA ^ acc));
                    int step = mixed - (hashA ^ mixed);
                    hashB = step - (step - step ^ (hashA + hashA) * 43);
                }
            }
        }
        // Packs (rotateLeft(hashA, 5) + hashB) ^ acc high and hashA zero-extended low.
        return (long) (Integer.rotateLeft(hashA, 5) + hashB ^ acc) << 32 ^ hashA & 0xffffffffL;
    }

    /** 攪拌値を選択ソートで並べる（descending が true なら降順） */
    public int[] selectionSortIntsRot29(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381115343;
        int hashB = reverse ^ 0x16b75bcf;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // Mixing pass; the values written to out are what gets sorted.
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            // Runs three times, for rounds 3, 2 and 1.
            do {
                hashB = hashB + (acc - acc) - Integer.rotateRight(acc, hashA & 0x1f);
            } while (--rounds > 0);
            int mixed = hashB - ((hashB | acc) ^ hashB & 0x3b1);
            int step = seed + acc - (Integer.lowestOneBit(hashA) ^ acc);
            hashA = Integer.rotateRight(mixed, value & 0x1f) - Integer.rotateLeft(acc, step & 0x1f) ^ step;
            hashB = mixed - ((seed ^ hashA) + ((mixed | acc) ^ mixed & 0x237));
            out[idx] = Integer.rotateLeft(hashA, 29) + hashB ^ acc;
        }
        int next;
        // Same selection sort as in selectionSortInts.
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 攪拌で底上げした 2 値にユークリッドの互除法を適用し、結果を攪拌値と混ぜる */
    public long gcdMixFixed(int first, int second) {
        int hashA = first ^ second ^ seed;
        int hashB = Integer.bitCount(hashA) ^ 0x16b75bc5;
        int hashC = hashA - (381115333 - first - (Integer.reverseBytes(381115333) ^ hashB)) ^ ((hashB | first) ^ hashB & 0xfa) - 411276258;
        int hashD = hashC + Integer.rotateLeft(hashC, seed & 0x1f);
        int hashE = hashD ^ ((hashD | hashB) ^ hashD & 0x19d) + (Integer.reverseBytes(first) ^ hashD);
        int hashF = hashB + (hashB * 381115333 ^ 0x2d6eb78a);
        int hashG = hashF ^ Integer.rotateLeft(hashF, first & 0x1f);
        int hashH = hashG - (hashG - 381115333);
        // Both operands are at least 1. x = |first| + (hashE & 0xff) + 1 and y = |second| + 198,
        // so second = 2 gives y = 200.
        long x = Math.abs((long) first) + (hashE & 0xff) + 1L;
        long y = Math.abs((long) second) + 197 + 1L;
        // Same Euclid loop as in gcdMixX; the gcd is returned xored with a sign-extended int mix.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (hashE ^ Integer.rotateLeft(381115333, 9) + hashH);
            }
            y = previous % x;
        }
    }

    /** 各値に攪拌由来の係数を掛ける */
    public double[] scaleDoublesH(double[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114673;
        int hashB = reverse ^ 0x16b75931;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            // sel depends only on seed and acc, not on the element.
            int sel = (Integer.reverseBytes(seed) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= hashB - seed;
                    } else {
                        acc += seed * hashA;
                    }
                } else {
                    Integer.rotateRight(acc, seed & 0x1f);
                }
            } else {
                // Parsed as acc -= hashB ^ seed ^ (hashA + hashA).
                acc -= hashB ^ seed ^ hashA + hashA;
            }
            // Parsed as (acc + bits) ^ hashA; the element's low 32 bits enter here.
            int mixed = acc + bits ^ hashA;
            for (int round = 0; round < 2; round++) {
                if (acc * round < mixed) {
                    Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            // hashA is replaced by mixed times (1 - acc), wrapping.
            hashA = mixed - mixed * acc;
            hashB = Integer.rotateRight(hashA, bits & 0x1f);
            // Positive factor of 1..128 over |hashB| + 1, built with rotation by 5.
            out[idx] = arr[idx] * (((Integer.rotateLeft(hashA, 5) ^ acc ^ hashB) & 0x7f) + 1.0) / (Math.abs((double) hashB) + 1.0);
        }
        return out;
    }

    /** 攪拌状態だけから int 配列を作る（要素の値は使わず、長さだけが効く） */
    public int[] scrambleIntsRot27(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114993;
        int hashB = bitCount ^ 0x16b75a71;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // Parsed as acc - ((hashB - hashA) ^ (acc * acc)).
            int mixed = acc - (hashB - hashA ^ acc * acc);
            int step = mixed - hashB * mixed;
            int reduced = hashB - (hashB >>> (hashB & 0x1f));
            acc = step + (step - step ^ (reduced ^ reduced));
            int rotated = hashA - Integer.rotateLeft(acc, acc & 0x1f);
            hashB = reduced ^ ((seed | rotated) ^ rotated & 0x2ad ^ reduced * rotated);
            hashA = rotated + acc - ((hashB | acc) ^ hashB & 0x1b2);
            // Output is (rotateLeft(hashA, 27) + hashB) ^ acc.
            out[idx] = Integer.rotateLeft(hashA, 27) + hashB ^ acc;
        }
        return out;
    }

    /** 各値に攪拌由来の係数を掛ける */
    public double[] scaleDoublesRot30(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381115223;
        int hashB = reverse ^ 0x16b75b57;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The element's low 32 bits enter twice, multiplied by hashB and added to it.
            hashA = (hashA - (hashB * bits ^ Integer.rotateLeft(acc, acc & 0x1f)) ^ (seed + acc) * 147) + (hashB + bits);
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2, 1, which also weight hashB in the acc update.
            do {
                hashA += (Integer.reverse(seed) ^ hashB) - (acc ^ hashA);
                acc += acc * hashA + hashB * rounds;
            } while (--rounds > 0);
            // Mixes the bits into acc once more before the factor is taken.
            acc ^= (bits + acc) * 625;
            out[idx] = values[idx] * (((Integer.rotateLeft(hashA, 30) - hashB ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hashB) + 1.0);
        }
        return out;
    }

    /** 攪拌値が key と一致した最後の位置を返す（なければ -1） */
    public int indexOfMatchK(int[] arr, int key) {
        int hashA = seed ^ key;
        int reverse = Integer.reverse(hashA);
        int hashB = 381114662;
        int hashC = reverse ^ 0x16b75926;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int seedValue = seed;
            // Parsed as hashB -= (hashA * seed) ^ (hashB - value).
            hashB -= hashA * seedValue ^ hashB - value;
            hashA -= hashA - seedValue + (Integer.bitCount(value) ^ hashB);
            int mixed = hashC & 0x3c0 ^ (hashC | hashB);
            int sel = ((hashB | hashA) ^ hashB & 0x1b1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        hashA -= (hashB + hashA) * 843 - Integer.rotateLeft(hashA, hashA & 0x1f);
                    } else {
                        hashB *= seed;
                    }
                } else {
                    hashB += Integer.reverse(hashB) ^ mixed ^ (hashB ^ hashB);
                }
            } else {
                mixed ^= hashB + value;
            }
            hashC = (mixed - value ^ (hashB + hashB) * 153) + ((value + hashB) * 379 + (Integer.lowestOneBit(seed) ^ hashA));
            // As in indexOfMatchA, later matches overwrite found, so the last matching index is
            // returned.
            if ((Integer.rotateLeft(hashB, 26) + hashC ^ hashA) == key) {
                found = idx;
            }
        }
        return found;
    }

    /** 長さ min(64, length) のハッシュ列を生成 */
    public List<Long> buildHashSequenceRot15(int length) {
        int hashA = seed ^ length;
        int reverse = Integer.reverse(hashA);
        int hashB = 381115160;
        int hashC = reverse ^ 0x16b75b18;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            // back counts down from count - 1 to 0 as idx rises.
            int back = count - 1 - idx;
            hashC -= hashA - hashB + Integer.rotateRight(hashB, back & 0x1f);
            // When a mix of hashA and hashB is at least back, hashC is reset to seed.
            if ((hashA & 0x276 ^ (hashA | hashB)) >= back) {
                int cleared = hashC ^ hashC;
                hashC = cleared ^ (seed ^ cleared);
            }
            // A fresh three-entry table per item, subtracted from hashA in the loop below.
            int[] table = new int[3];
            // hashA is replaced by hashB ^ back, dropping its previous value.
            hashA = hashB ^ back;
            int mixed = (hashB ^ hashB >>> (hashB & 0x1f)) + ((Integer.reverse(seed) ^ hashC) - hashC * hashA);
            int seedValue = seed;
            hashB = mixed - (hashA >>> (hashC & 0x1f) ^ (hashC ^ seedValue));
            table[0] = hashA ^ seedValue;
            table[1] = Integer.rotateRight(hashB, hashA & 0x1f);
            table[2] = hashC - seed;
            for (int round = 0; round < 3; round++) {
                hashA -= table[round] + hashB - ((hashA | hashC) ^ hashA & 0x40);
            }
            // The high half is rotateLeft(hashB, 15) ^ hashA ^ hashC; the low half is hashB
            // zero-extended.
            list.add((long) (Integer.rotateLeft(hashB, 15) ^ hashA ^ hashC) << 32 ^ hashB & 0xffffffffL);
        }
        return list;
    }

    /** 攪拌値を挿入ソートで並べる（descending が true なら降順） */
    public int[] insertionSortIntsRot8(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114642;
        int hashB = reverse ^ 0x16b75912;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = acc + (hashB ^ value);
            // Compares hashB rotated by hashA's low bits with mixed; the element is already part
            // of mixed.
            if (Integer.rotateLeft(hashB, hashA & 0x1f) < mixed) {
                mixed -= hashB - hashA;
                hashA = hashB >>> (mixed & 0x1f);
            } else {
                hashB = Integer.rotateRight(mixed, mixed & 0x1f) ^ (hashA ^ value);
            }
            // The element enters again through its highest one bit and (value | hashB) ^ (hashB &
            // 0x2ca).
            acc = mixed ^ (hashA ^ Integer.highestOneBit(value) ^ ((value | hashB) ^ hashB & 0x2ca));
            for (int round = 0; round < 2; round++) {}
            hashA = acc - acc;
            out[idx] = Integer.rotateLeft(hashA, 8) + hashB ^ acc;
        }
        // Same insertion sort as in insertionSortInts.
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            scan++;
            out[scan] = current;
        }
        return out;
    }

    /** 2 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixPairTable(int first, int second) {
        int[] table = new int[3];
        // second appears only here, through first ^ second.
        int hashA = first ^ second ^ seed;
        int hashB = 0x16b75ad4 ^ Integer.bitCount(hashA);
        int hashC = Integer.lowestOneBit(hashA) ^ hashA;
        int shift = hashC & 0x1f;
        int hashD = hashA - Integer.rotateRight(hashB, shift) - Integer.rotateLeft(hashC, shift);
        table[0] = hashD ^ hashD;
        table[1] = hashB + hashB;
        table[2] = hashD - seed;
        // Adds the three table entries to hashB in order.
        for (int round = 0; round < 3; round++) {
            hashB += table[round];
        }
        int seedValue = seed;
        int mixed = (hashD + seedValue) * 945 + (hashB + hashD) * 609;
        // Parsed as hashD ^ rotateLeft(hashC, 25) ^ (mixed + (seed + mixed)).
        return hashD ^ Integer.rotateLeft(hashC, 25) ^ mixed + (seedValue + mixed);
    }

    /** 各バイトを鍵と攪拌状態で変換する */
    public byte[] xorBytesO(byte[] src, int key) {
        int hashA = key ^ seed;
        int reverse = Integer.reverse(hashA);
        int hashB = 381114844;
        int hashC = reverse ^ 0x16b759dc;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = src[idx];
            int mixed = hashA - hashB * hashA;
            int rotateLeft = Integer.rotateLeft(hashB, seed & 0x1f);
            int seedValue = seed;
            hashB ^= rotateLeft + (hashC + seedValue);
            int sum = hashB + hashC;
            // A signed comparison: the byte is in -128..127 when compared with the int sum.
            if (sum >= value) {
                hashC = (Integer.lowestOneBit(seedValue) ^ mixed) - sum * 93;
                hashB = hashC >> (hashB & 0x1f);
            } else {
                hashC += Integer.rotateLeft(hashC, hashB & 0x1f) + (Integer.highestOneBit(value) ^ hashB);
            }
            hashA = mixed + (hashC - mixed);
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(hashB) ^ hashB) < hashC) {
                    hashB ^= ((hashA | hashB) ^ hashA & 0x25a) + hashB * hashA;
                } else {
                    hashA ^= Integer.lowestOneBit(round) ^ hashB;
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(hashB, 20) + hashC) ^ hashA.
            out[idx] = (byte) (Integer.rotateLeft(hashB, 20) + hashC ^ hashA);
        }
        return out;
    }

    /** 各文字から印字可能文字（32〜95）を 1 つ生成 */
    public String mixStringP(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381115388;
        int hashB = bitCount ^ 0x16b75bfc;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            acc -= hashA - hashB ^ hashB + hashA;
            Integer.lowestOneBit(hashB);
            int seedValue = seed;
            // The character enters hashA here, together with acc and seed.
            hashA = acc + seedValue ^ (acc ^ ch ^ (acc + seedValue) * 557 ^ hashA) + seedValue;
            for (int round = 0; round < 3; round++) {
                // Three passes; each runs the xor only while acc - hashA is at least 10.
                if (acc - hashA >= 10) {
                    acc ^= acc * hashA;
                }
            }
            hashB = (hashA + hashA) * 675 - (hashA << (seed & 0x1f));
            // Six bits plus 32 give characters with codes 32 to 95, one per character read.
            builder.append((char) (((Integer.rotateLeft(hashA, 2) ^ acc ^ hashB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** 2 次元配列（最大 16×16）を 64-bit 値に集約 */
    public long digestGridRot31(int[][] grid) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381115021;
        int hashB = reverse ^ 0x16b75a8d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int seedValue = seed;
                    int mixed = hashB ^ (seedValue * hashA ^ ((acc | seedValue) ^ acc & 0x267));
                    // Compares mixed, rotated by its own low five bits, with 19.
                    if (Integer.rotateLeft(mixed, mixed & 0x1f) <= 19) {
                        mixed -= (acc | mixed) ^ acc & 0x309;
                    } else {
                        acc ^= (Integer.bitCount(hashA) ^ hashA) - ((acc | mixed) ^ acc & 0x31d);
                    }
                    hashB = (Integer.reverseBytes(mixed) ^ acc) + (mixed + hashA);
                    int step = (hashB + hashB) * 679 - hashA * hashB ^ hashA;
                    int sum = acc + step;
                    // Low two bits of (acc + step) * 259.
                    int sel = sum * 259 & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            step *= hashB;
                        } else {
                            hashB += sum;
                        }
                    } else {
                        step += seed * step ^ step >>> (value & 0x1f);
                    }
                    // hashA is replaced by acc shifted right by itself plus step.
                    hashA = (acc >>> (acc & 0x1f)) + step;
                }
            }
        }
        // Packs (rotateLeft(hashA, 31) - hashB) ^ acc high and hashA zero-extended low.
        return (long) (Integer.rotateLeft(hashA, 31) - hashB ^ acc) << 32 ^ hashA & 0xffffffffL;
    }

    /** 1 整数をシードと混ぜた 32-bit ハッシュ */
    public int mixSingleTable(int x) {
        int[] table = new int[2];
        int hashA = seed ^ x;
        int hashB = Integer.reverse(hashA) ^ 0x16b759a2;
        int hashC = 381114786 - (hashB + 381114786) * 755;
        int seedValue = seed;
        table[0] = hashB - seedValue;
        table[1] = (seedValue + hashA) * 683;
        // round is declared here but first used by the second loop, where it counts 0, 1, 2.
        int round = 0;
        for (int slot = 0; slot < 2; slot++) {
            // Each slot adds hashC to itself along with the table entry and a rotation of hashA.
            hashC += Integer.rotateRight(hashA, hashA & 0x1f) + (table[slot] + hashC);
        }
        int offset = hashB - seed;
        int shift = hashB & 0x1f;
        int mixed = hashC + (offset ^ hashA >>> shift);
        int sum = x + hashA;
        // Parsed as mixed ^ ((mixed >> shift) + sum * 529).
        int hashD = mixed ^ (mixed >> shift) + sum * 529;
        int hashE = hashB - sum;
        for (; round < 3; round++) {
            // Each round compares hashE ^ round with hashD and grows one of them.
            if ((hashE ^ round) >= hashD) {
                hashD += (hashD | hashA) ^ hashD & 0x140;
            } else {
                hashE += hashE + hashA;
            }
        }
        // Parsed as rotateLeft(hashD + (reverse(hashD) ^ hashE ^ (hashD << (hashD & 31))), 23) ^
        // hashA ^ hashE.
        return Integer.rotateLeft(hashD + (Integer.reverse(hashD) ^ hashE ^ hashD << (hashD & 0x1f)), 23) ^ hashA ^ hashE;
    }

    /** 攪拌値を累積的に引いていった long 配列を返す */
    public long[] scrambleLongsTable(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114953;
        int hashB = reverseBytes ^ 0x16b75a49;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            hashB ^= Integer.rotateLeft(hashB, hashA & 0x1f);
            // sel comes from state alone; the element enters only after this branch.
            int sel = (hashB ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            hashB += hashA * acc;
                        }
                    } else {
                        hashB -= Integer.rotateRight(hashA, acc & 0x1f) ^ ((seed | hashB) ^ hashB & 0x15f);
                    }
                } else {
                    Integer.reverseBytes(hashB);
                }
            }
            int[] table = new int[3];
            // The element enters here, xored with acc.
            int mixed = (acc ^ value) - (hashB >> (acc & 0x1f));
            table[0] = mixed + acc;
            table[1] = Integer.reverse(hashB) ^ mixed;
            table[2] = (hashB + hashB) * 247;
            for (int round = 0; round < 3; round++) {
                mixed -= hashB << (table[round] & 0x1f);
            }
            hashA = mixed ^ acc - mixed;
            // Same packing and running subtraction as in scrambleLongs, so out holds negated
            // prefix sums.
            total -= (long) (Integer.rotateLeft(hashA, 3) ^ acc ^ hashB) << 32 ^ hashA & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /** 各文字から印字可能文字（32〜95）を 1 つ生成 */
    public String mixStringRot19(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114539;
        int hashB = bitCount ^ 0x16b758ab;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int mixed;
            // Compared under wrapping arithmetic, so this differs from hashB <= 0 whenever the
            // subtraction overflows.
            if (hashA - hashB >= hashA) {
                hashB -= acc ^ ch ^ hashB + acc;
                mixed = acc - (((hashB | hashA) ^ hashB & 0x2e) - hashA * hashB);
            } else {
                mixed = acc + ((hashB + acc) * 421 ^ acc + ch);
            }
            int step = mixed - ((hashB + hashB) * 217 - (hashB + hashA));
            int shift = hashA & 0x1f;
            if (Integer.rotateRight(hashB, shift) <= hashA) {
                hashB ^= seed * hashB ^ (step + ch) * 225;
            } else {
                step ^= hashB >> shift ^ Integer.rotateRight(step, hashB & 0x1f);
            }
            hashB = (hashA + step) * 371 - hashB * hashB;
            int rotated = Integer.rotateRight(hashB, ch & 0x1f) + (step ^ hashB);
            acc = step ^ (Integer.reverseBytes(hashB) ^ step);
            // The character multiplies rotated, and seed times acc is added.
            hashA = rotated * ch + seed * acc;
            // Six bits plus 32 give codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(hashA, 19) + hashB ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** 要素を 6 バケットへ振り分け、攪拌した値を格納する */
    public Map<Integer, List<Integer>> bucketByHashRot15(int[] values) {
        Integer.reverseBytes(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        // hashA starts from a constant; seed first enters at the selector below.
        int hashA = 381115025;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = hashA ^ value;
            int diff = hashA - mixed;
            // Four rounds; each updates either hashA or diff depending on the masked test.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((diff | mixed) ^ diff & 0x1db) < diff) {
                    hashA += (hashA + mixed) * 147;
                } else {
                    diff = hashA + hashA;
                }
                rounds = next;
            }
            int sel = (Integer.reverseBytes(seed) ^ hashA) & 3;
            int delta;
            if (sel != 0) {
                delta = sel != 1 ? Integer.rotateRight(hashA, diff & 0x1f) : Integer.lowestOneBit(seed) ^ diff;
            } else {
                hashA = (mixed + diff) * 263;
                delta = mixed ^ mixed;
            }
            hashA -= delta;
            // Parsed as (diff ^ (rotateLeft(hashA, 15) - mixed)) & 0x7fffffff, and % 6 then gives
            // 0..5.
            int bucket = ((diff ^ Integer.rotateLeft(hashA, 15) - mixed) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mixed is value ^ hashA as hashA stood when this element began, so value ^ mixed
            // equals that hashA.
            list.add(value ^ mixed);
        }
        return map;
    }

    /** 各バイトを鍵と攪拌状態で変換する */
    public byte[] xorBytesV(byte[] src, int key) {
        int hashA = key ^ seed;
        int reverseBytes = Integer.reverseBytes(hashA);
        int hashB = 381115410;
        int hashC = reverseBytes ^ 0x16b75c12;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = src[idx];
            // Two rounds driven by hashB, hashC and seed.
            for (int round = 0; round < 2; round++) {
                hashA -= (Integer.reverseBytes(hashB) ^ hashC) + (hashA << (seed & 0x1f));
            }
            int mixed = hashA + (hashA - value + (hashA ^ hashA));
            // Only this exact equality mixes the byte into hashB; otherwise mixed is shifted by
            // the byte's low bits.
            if (Integer.rotateLeft(hashB, hashC & 0x1f) == 10) {
                int step = hashB - (Integer.lowestOneBit(hashC) ^ mixed);
                hashB = step ^ (mixed + value) * 263 + (hashC - step);
            } else {
                mixed -= mixed >> (value & 0x1f);
            }
            hashC = mixed + hashB;
            hashB ^= (Integer.bitCount(mixed) ^ hashC) + (hashC - value);
            hashA = mixed + (hashB * mixed - ((value | hashC) ^ hashC & 0x1e4));
            // The cast keeps the low 8 bits of (rotateLeft(hashB, 24) + hashC) ^ hashA.
            out[idx] = (byte) (Integer.rotateLeft(hashB, 24) + hashC ^ hashA);
        }
        return out;
    }

    /** 各キーに pref と攪拌値の 16 進表記を付けたマップを返す */
    public Map<String, String> prefixMapKeysW(Map<String, String> in, String pref) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int hashA = 381114549;
        int hashB = reverseBytes ^ 0x16b758b5;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) {
            return result;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as hashA ^ ((bitCount(acc) ^ hashA) + (acc + hashCode)).
            int mixed = hashA ^ (Integer.bitCount(acc) ^ hashA) + (acc + hashCode);
            // Two rounds per entry. acc is recomputed from seed and mixed each round, so only the
            // last round's acc survives into the step below.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hashB -= (hashB + hashCode) * 965;
                int seedValue = seed;
                acc = (Integer.reverse(seedValue) ^ mixed) + (mixed + seedValue) * 527;
                rounds = next;
            }
            acc = (hashB >> (acc & 0x1f)) + ((mixed | mixed) ^ mixed & 0x1f6);
            for (int round = 0; round < 3; round++) {
                mixed += (mixed ^ mixed) - Integer.rotateLeft(mixed, hashCode & 0x1f);
                hashB += mixed - hashB - (seed ^ hashB);
            }
            hashA = mixed + (hashB ^ acc);
            // The new key is pref + key + hex of (rotateLeft(hashA, 5) - hashB) ^ acc. Duplicate
            // new keys keep the later value.
            result.put(pref + key + Integer.toHexString(Integer.rotateLeft(hashA, 5) - hashB ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 文字ごとに 12 個のバケットのどれかへ重み（1〜4）を加算する */
    public int[] hashStringX(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int hashA = 381114822;
        int hashB = reverse ^ 0x16b759c6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        // Always twelve counters, even for null or empty text, in which case they all stay zero.
        int[] buckets = new int[12];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            if (seed * hashB == acc) {
                Integer.highestOneBit(acc);
                Integer.reverse(hashA);
                Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                Integer.rotateLeft(hashA, hashB & 0x1f);
            }
            // The character enters through its highest one bit here, and through its low bits in
            // the rotation below.
            int mixed = acc + ((seed + acc) * 713 - (Integer.highestOneBit(ch) ^ hashA));
            hashB = mixed + hashA;
            hashA = Integer.rotateLeft(mixed, ch & 0x1f);
            acc = mixed - (Integer.rotateRight(mixed, hashB & 0x1f) + (Integer.highestOneBit(mixed) ^ hashA));
            // Each character adds 1..4 (hashB's low two bits plus 1) to one counter, chosen by the
            // sign-cleared mix mod 12. For n characters read the counters sum to between n and 4n,
            // so "ab" totals 2 to 8.
            buckets[((Integer.rotateLeft(hashA, 3) + hashB ^ acc) & 0x7fffffff) % 12] += (hashB & 3) + 1;
        }
        return buckets;
    }

    /** 各キーに prefix と攪拌値の 16 進表記を付けたマップを返す */
    public Map<String, String> prefixMapKeysRot24(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381115174;
        int hashB = bitCount ^ 0x16b75b26;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Parsed as hashA + ((key.hashCode() + hashA) ^ (hashA >> (seed & 31))).
            int mixed = hashA + (key.hashCode() + hashA ^ hashA >> (seed & 0x1f));
            acc += Integer.bitCount(acc) ^ mixed;
            Integer.rotateLeft(hashB, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                hashB ^= hashB - acc;
            }
            int step = hashB ^ ((acc | mixed) ^ acc & 0xee) - (mixed + mixed) * 737;
            int seedValue = seed;
            // Only the exact product 26 takes the first branch; otherwise hashB becomes step ^
            // (mixed * acc).
            if (step * seedValue == 26) {
                hashB = step + (step - seedValue + seedValue * acc);
            } else {
                hashB = step ^ mixed * acc;
            }
            int folded = mixed ^ Integer.rotateLeft(acc, mixed & 0x1f) + (Integer.reverseBytes(seed) ^ acc);
            hashA = folded + Integer.rotateRight(folded, seed & 0x1f);
            // The new key is prefix + key + hex of rotateLeft(hashA, 24) ^ acc ^ hashB. Null keys
            // and values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hashA, 24) ^ acc ^ hashB), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 要素を 6 バケットへ振り分け、攪拌した値を格納する */
    public Map<Integer, List<Integer>> bucketByHashRot21(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int hashA = 381114983;
        int hashB = bitCount ^ 0x16b75a67;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Two rounds, each adjusting hashA by comparing acc ^ hashA with hashA.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ hashA) > hashA) {
                    hashA -= hashB - seed;
                } else {
                    hashA += ((seed | hashA) ^ hashA & 0x119) - (hashB ^ hashA);
                }
                rounds = next;
            }
            int mixed = hashB - (acc >> (seed & 0x1f));
            // The element enters acc only when this test holds.
            if ((Integer.bitCount(mixed) ^ mixed) >= 1) {
                acc -= mixed * value + (hashA ^ hashA);
            } else {
                hashA -= (acc | 1) ^ acc & 0x255 ^ (seed ^ hashA);
            }
            acc += (mixed + mixed) * 721;
            hashB = mixed - (hashA + acc) * 275;
            // Sign bit cleared, then % 6 gives buckets 0..5.
            int bucket = ((Integer.rotateLeft(hashA, 21) + hashB ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element xored with hashB. Lists keep input order, and buckets appear in
            // first-use order.
            list.add(value ^ hashB);
        }
        return map;
    }
}
