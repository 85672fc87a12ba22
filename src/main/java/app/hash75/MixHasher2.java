/*
 * Bundles independent, repeatable hash, grouping, splitting, counting and byte-scrambling
 * routines. Each routine walks a capped prefix of its input through a few int registers mixed with
 * XOR, rotations, wrapping multiplications and bit counts. Every method seeds its registers from
 * the instance field seed, sometimes combined with a key or target argument, and keeps all other
 * working state in locals, so calls do not affect one another and can be made in any order. Inputs
 * are capped at 16x16 grid cells, 32 array elements, 64 characters or 64 sequence steps, and null
 * inputs are treated as empty. Input arrays and maps are only read, and each call builds fresh
 * arrays, lists or maps for its result.
 */
package app.hash75;

import app.hash130.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing hash helpers driven by a fixed seed.
 */
public final class MixHasher2 {

    /**
     * Starting value for every method's registers. It is public and mutable and is read at the
     * start of each call and inside many loops, so reassigning it changes every later result. No
     * method in this class assigns it.
     */
    public int seed = 878516;
    public final long salt;

    /**
     * This is the only constructor and it takes no arguments, so every instance starts with the
     * same seed and produces identical outputs until seed is reassigned.
     */
    public MixHasher2() {
        salt = 388099839L;
    }

    /**
     * Hashes a two-dimensional integer grid.
     * The first 16 rows and first 16 columns are consumed.
     */
    public long hashGrid(int[][] grid) {
        // power, twiddle and horizon are carried across every cell and are not reset between rows,
        // so the hash depends on the order cells are visited. A null row is skipped without
        // touching them, so inserting a null row does not change the hash.
        int power = seed;
        int reversed = Integer.reverse(power);
        int horizon = 388100696;
        int twiddle = reversed ^ 0x1721f258;
        // A null grid yields zero rows, and the result is then just the packing of the starting
        // registers. Rows past the sixteenth are never read.
        int rowsToRead = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowsToRead; r++) {
            int[] row = grid[r];
            if (row != null) {
                // Rows may differ in length, and each row is capped at 16 columns on its own.
                int colsToRead = Math.min(row.length, 16);
                for (int c = 0; c < colsToRead; c++) {
                    // c counts up while the index counts down, so the capped columns are read
                    // right to left. For a row of length 20 the indices visited are 15 down to 0,
                    // and 16 to 19 are never seen.
                    int value = grid[r][colsToRead - 1 - c];
                    // The low two bits of power, rotated by its own low five bits, choose the
                    // update. Values 2 and 3 both take the first arm, 1 takes the horizon arm and
                    // 0 takes the twiddle arm.
                    int branch = Integer.rotateLeft(power, power & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            power ^= seed * twiddle ^ (Integer.lowestOneBit(power) ^ power);
                        } else {
                            // Because power - power is 0, horizon becomes the negation of
                            // (reverse(twiddle) ^ power). It reaches this cell only through
                            // horizonRow on the next statements.
                            horizon = power - power - (Integer.reverse(twiddle) ^ power);
                        }
                    } else {
                        twiddle ^= (twiddle + power) * 503;
                    }
                    int horizonRow = horizon - ((power | horizon) ^ power & 0x1e0);
                    int mix = power + (Integer.lowestOneBit(value) ^ power);
                    // Runs four times, with trail equal to 3, 2, 1 and 0 inside the body, so
                    // bitCount(trail) contributes 2, 1, 1 and 0 in turn.
                    for (int trail = 4; trail-- > 0; ) {
                        // seed * mix wraps at 32 bits, and the arm is chosen from the wrapped
                        // product compared as a signed int.
                        if (seed * mix < twiddle) {
                            horizonRow += horizonRow + mix + (twiddle + twiddle);
                        } else {
                            twiddle ^= (Integer.bitCount(trail) ^ horizonRow) + Integer.rotateRight(twiddle, horizonRow & 0x1f);
                        }
                    }
                    // Shift binds tighter than XOR and the two mix terms cancel, so folded is
                    // horizonRow ^ (horizonRow << (twiddle & 31)).
                    int folded = mix ^ (horizonRow ^ mix ^ horizonRow << (twiddle & 0x1f));
                    int rotated = Integer.rotateLeft(twiddle, folded & 0x1f);
                    int seedValue = seed;
                    horizon = horizonRow + (rotated + (horizonRow - seedValue));
                    power = folded ^ twiddle * horizon - (folded << (seedValue & 0x1f));
                }
            }
        }
        // The int (rotateLeft(horizon, 8) + twiddle) ^ power becomes the high 32 bits, and
        // horizon's bits become the low 32 bits. The 0xffffffffL mask stops sign extension:
        // horizon = -1 adds 0x00000000FFFFFFFF rather than all ones, which would otherwise flip
        // the whole high half.
        return (long) (Integer.rotateLeft(horizon, 8) + twiddle ^ power) << 32 ^ horizon & 0xffffffffL;
    }

    // mix one integer through xor, rotate and bit-count steps, then a final fold.
    public int mixInt(int value) {
        // fold ties the input to seed, and every later register derives from it, so with seed
        // fixed the output depends only on value.
        int fold = seed ^ value;
        int twiddle = Integer.reverseBytes(fold) ^ 0x1721efae;
        // Addition binds tighter than XOR: the constant is XORed with the sum of
        // (lowestOneBit(seed) ^ constant) and (highestOneBit(twiddle) ^ fold).
        int horizon = 0x1721efae ^ (Integer.lowestOneBit(seed) ^ 0x1721efae) + (Integer.highestOneBit(twiddle) ^ fold);
        for (int trail = 0; trail < 2; trail++) {
            // In round 0 trail is 0, so horizon - 0 equals horizon and the else arm runs. In round
            // 1 the difference is never equal, so the first arm runs. Each call therefore does
            // exactly one of each.
            if (horizon - trail != horizon) {
                horizon ^= (seed + twiddle) * 675 ^ fold * twiddle;
            } else {
                // twiddle ^ twiddle is 0, so this adds twiddle rotated right by fold's low five
                // bits to twiddle.
                twiddle += Integer.rotateRight(twiddle, fold & 0x1f) - (twiddle ^ twiddle);
            }
        }
        int spiral = twiddle ^ Integer.rotateRight(horizon, value & 0x1f) - (seed ^ fold);
        int shift = horizon & 0x1f;
        int blend = spiral + Integer.rotateRight(fold, shift);
        if (((blend | horizon) ^ blend & 0x1e0) != value) {
            // blend >>> shift fills with zeros from the left. fold >> (seed & 31) copies fold's
            // sign bit, so a negative fold shifts in ones.
            horizon = (horizon ^ (blend >>> shift ^ fold >> (seed & 0x1f))) + (fold + blend);
        } else {
            blend += blend ^ value ^ (Integer.reverse(fold) ^ horizon);
        }
        // Addition is evaluated before the XORs: (reverseBytes(value) ^ fold) + (horizon >>> blend
        // bits), then XORed with rotateLeft(horizon, 6) and blend.
        return (Integer.reverseBytes(value) ^ fold) + (horizon >>> (blend & 0x1f)) ^ Integer.rotateLeft(horizon, 6) ^ blend;
    }

    /**
     * Counts 13 buckets from a limited number of string characters.
     *
     * At most 64 characters are processed and each touched bucket receives a
     * score between 1 and 4.
     */
    public int[] bucketCounts(String text) {
        // seedScore and treeAccumulator carry over from one character to the next, so the same
        // character at different positions can land in different buckets.
        int seedScore = seed;
        int treeAccumulator = 0x1721f100 ^ Integer.reverseBytes(seedScore);
        // A null text behaves like an empty one, and the method returns thirteen zeros.
        if (text == null) {
            text = "";
        }
        // Characters after the 64th are never read, so longer texts count exactly like their
        // 64-character prefix.
        int readLength = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int r = 0; r < readLength; r++) {
            char currentChar = text.charAt(r);
            int square = treeAccumulator * treeAccumulator;
            int multiplied = seedScore + treeAccumulator + square;
            // currentChar widens to its UTF-16 code unit here, so a surrogate pair is mixed as two
            // separate characters.
            int alt1 = ((multiplied | currentChar) ^ multiplied & 0xe6) + (multiplied << (seed & 0x1f));
            int query = multiplied + ((treeAccumulator + alt1) * 281 - (multiplied - treeAccumulator));
            seedScore = alt1 + (((alt1 | query) ^ alt1 & 0x33c) - square);
            // lowestOneBit(seedScore) ^ treeAccumulator selects between folding a reversed
            // seedScore into query and folding a shifted query into seedScore.
            if ((Integer.lowestOneBit(seedScore) ^ treeAccumulator) != 3) {
                query = (query ^ Integer.reverse(seedScore)) + (seedScore - currentChar ^ seedScore - treeAccumulator);
            } else {
                seedScore = query >>> (currentChar & 0x1f) ^ seedScore;
            }
            int bucket = 4;
            // The do-while body runs exactly four times, for bucket 4, 3, 2 and 1. bucket is only
            // a loop counter here and not the index updated below.
            do {
                if (Integer.rotateRight(seedScore, seedScore & 0x1f) > query) {
                    treeAccumulator += (Integer.reverseBytes(seed) ^ treeAccumulator) + (seedScore >>> (seed & 0x1f));
                } else {
                    query -= treeAccumulator - seed;
                }
            } while (--bucket > 0);
            // Clearing the sign bit before % 13 keeps the index in 0..12. For example, a mixed
            // value of -1 becomes 2147483647, giving bucket 10. Each character adds 1 to 4, so for
            // n characters read the array sums to between n and 4n.
            counts[((Integer.rotateLeft(query, 8) - treeAccumulator ^ seedScore) & 0x7fffffff) % 13] += (treeAccumulator & 3) + 1;
        }
        return counts;
    }

    // returns the last index whose mixed state matches the target, or -1
    public int findIndex(int[] values, int target) {
        // state starts from target, so the same values produce different states for different
        // targets. The match test at the end compares against target again.
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int cursor = 388100305;
        int seedScore = swapped ^ 0x1721f0d1;
        // Null or empty input leaves readLength at 0 and returns -1. Only the first 32 values are
        // examined.
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int r = 0; r < readLength; r++) {
            int nextValue = values[r];
            // Addition binds tighter than XOR: seedScore is XORed with (seedScore ^ state) plus
            // cursor shifted right without sign by seed's low five bits.
            int multiplied = seedScore ^ (seedScore ^ state) + (cursor >>> (seed & 0x1f));
            // Arms 2 and 3 rotate state into multiplied, arm 1 mixes in the element as a
            // multiplier, and arm 0 folds the element's bit count into cursor.
            int branch = (state ^ multiplied) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    multiplied += Integer.rotateLeft(state, cursor & 0x1f);
                } else {
                    multiplied = (state >> (cursor & 0x1f)) - multiplied * nextValue;
                }
            } else {
                cursor ^= Integer.bitCount(nextValue) ^ state;
            }
            cursor ^= state ^ state;
            int folded = multiplied ^ cursor;
            int acc = state + folded;
            seedScore = multiplied ^ (multiplied ^ nextValue) - folded;
            // Four rounds run, with recovery 3 down to 0. The wrapped comparison of (seed +
            // cursor) * 631 with seedScore decides whether acc is reduced by a scaled seedScore or
            // gains a rotation of it.
            for (int recovery = 4; recovery-- > 0; ) {
                if ((seed + cursor) * 631 != seedScore) {
                    acc -= (seedScore + seedScore) * 505 + (seedScore + nextValue);
                } else {
                    acc += Integer.rotateLeft(seedScore, acc & 0x1f);
                }
            }
            // state is rebuilt from acc and cursor for every element, and the * 979 wraps at 32
            // bits. This new state feeds both the match test and the next element.
            state = (acc + cursor) * 979 + (Integer.reverse(seed) ^ seedScore);
            // There is no early exit, so a later match overwrites index. With matches at positions
            // 2 and 7 the result is 7, and every element read is mixed.
            if ((Integer.rotateLeft(cursor, 15) ^ state ^ seedScore) == target) {
                index = r;
            }
        }
        return index;
    }

    /**
     * Scrambles up to 32 bytes using hash-dependent bit choices and writes a new array.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        // key and seed are combined by XOR, so changing either changes the whole output stream.
        int counter = key ^ seed;
        int reversed = Integer.reverse(counter);
        int cursor = 388100194;
        int sketch = reversed ^ 0x1721f062;
        // The result has one byte per byte read, at most 32. A null input yields an empty array,
        // and the input is only read.
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[readLength];
        for (int j = 0; j < readLength; j++) {
            // b is a signed byte and is sign-extended inside (b | query). A byte 0x80 contributes
            // 0xFFFFFF80 and sets all high bits of that term.
            byte b = values[j];
            int multiplied = cursor ^ counter * cursor;
            int residual = counter - (((counter | multiplied) ^ counter & 0x370) - (multiplied << (counter & 0x1f)));
            int query = multiplied + (sketch * sketch ^ multiplied >> (sketch & 0x1f));
            // + binds tighter than & and ^, and & binds tighter than ^. The three XORed terms are
            // (b | query), (query & 0x278) and (sketch + query).
            cursor = query - ((b | query) ^ query & 0x278 ^ sketch + query);
            sketch = residual - sketch;
            counter = residual ^ ((residual | cursor) ^ residual & 0xd0) + (sketch + sketch) * 857;
            // The cast keeps only the low eight bits of the mixed int, and the input byte reaches
            // it only through cursor and counter.
            result[j] = (byte) (Integer.rotateLeft(cursor, 9) + sketch ^ counter);
        }
        return result;
    }

    // splits up to 64 characters into chunks at hash-chosen boundaries
    public List<String> splitByHash(String text) {
        // currentValue, value and multiplied carry across characters, so where a cut falls depends
        // on every earlier character.
        int currentValue = seed;
        int reversed = Integer.reverse(currentValue);
        int value = 388100831;
        int multiplied = reversed ^ 0x1721f2df;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split. Joining the returned chunks gives exactly that
        // prefix.
        int readLength = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int r = 0; r < readLength; r++) {
            char nextValue = text.charAt(r);
            // bitCount(seed) ^ value is computed before the add, with value still holding the
            // previous character's result.
            currentValue += Integer.bitCount(seed) ^ value;
            multiplied ^= (multiplied + currentValue) * 833;
            // Two rounds run, with cursor equal to 1 and then 0. The second round shifts by 0, so
            // currentValue ends equal to multiplied.
            for (int cursor = 2; cursor-- > 0; ) {
                multiplied -= ((currentValue | multiplied) ^ currentValue & 0xf1) - currentValue * currentValue;
                currentValue = multiplied >> (cursor & 0x1f);
            }
            // Three rounds run with i equal to 0, 1 and 2. Each round folds the character into
            // value and an i-dependent term into currentValue.
            for (int i = 0; i < 3; i++) {
                value ^= multiplied - nextValue ^ ((seed | multiplied) ^ multiplied & 0x3c6);
                currentValue += multiplied - i ^ (multiplied ^ i);
            }
            // nextValue is a char and widens to its code unit before the XOR.
            int residual = value ^ (multiplied ^ nextValue);
            int blended = residual + (residual + nextValue + (Integer.reverse(seed) ^ multiplied));
            value = blended ^ (currentValue ^ blended ^ (Integer.reverse(blended) ^ multiplied));
            // The character is appended before the cut test. Each chunk therefore ends with the
            // character that triggered the cut, and no chunk is empty.
            buffer = buffer.append(nextValue);
            // A cut happens when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(value, 23) ^ currentValue ^ multiplied) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Characters after the last cut form the final chunk. If the final character caused a cut
        // the buffer is empty and nothing more is added. A null or empty text returns an empty
        // list.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out;
    }

    /**
     * Groups the integer values into sorted buckets keyed by the small modulo hash group id.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        // currentValue, residual and sketch carry across elements, so an element's bucket and
        // stored value depend on all elements read before it.
        int currentValue = seed;
        int reversed = Integer.reverse(currentValue);
        int residual = 388100641;
        int sketch = reversed ^ 0x1721f221;
        // The first 32 values at most are grouped, and null or empty input returns an empty map.
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int r = 0; r < readLength; r++) {
            // Values are read from the last captured index back to the first. For 40 values the
            // indices are 31 down to 0, and 32 to 39 are ignored.
            int nextValue = values[readLength - 1 - r];
            int multiplied = currentValue - (residual - nextValue);
            residual ^= (Integer.bitCount(sketch) ^ sketch) + (Integer.highestOneBit(multiplied) ^ multiplied);
            // (residual | residual) is residual, and 0x90 has its low two bits clear, so the
            // branch equals residual & 3.
            int branch = ((residual | residual) ^ residual & 0x90) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        sketch = Integer.rotateRight(residual, seed & 0x1f);
                    } else {
                        sketch ^= (residual | nextValue) ^ residual & 0x2a6;
                    }
                } else {
                    sketch ^= (Integer.highestOneBit(nextValue) ^ multiplied) + (Integer.reverse(multiplied) ^ multiplied);
                }
            } else {
                multiplied ^= multiplied - seed;
            }
            currentValue = multiplied ^ sketch * multiplied;
            int shift = nextValue & 0x1f;
            sketch ^= currentValue >> shift;
            // When the wrapped product equals residual, sketch and residual are reseeded from
            // currentValue and nextValue. Otherwise only currentValue is adjusted.
            if ((residual + nextValue) * 177 == residual) {
                sketch = currentValue ^ nextValue;
                residual += sketch * residual - (sketch >> shift);
            } else {
                currentValue -= (currentValue | currentValue) ^ currentValue & 0x376;
            }
            // The mask keeps the value non-negative, so the key is 0 to 3. The TreeMap lists keys
            // in ascending order, and only keys that received a value appear.
            int key = ((Integer.rotateLeft(residual, 2) ^ currentValue ^ sketch) & 0x7fffffff) % 4;
            List<Integer> group = out.get(key);
            if (group == null) {
                group = new ArrayList<>();
                out.put(key, group);
            }
            // The stored element is the input XORed with the current sketch, not the raw value.
            // Within a bucket, elements follow the reverse reading order.
            group.add(nextValue ^ sketch);
        }

        return out;
    }

    // splits up to 64 characters, read back to front, into chunks at hash-chosen boundaries
    public String[] splitReversed(String text) {
        // treeAccumulator, index and reading carry across characters, so each cut depends on all
        // characters already read.
        int treeAccumulator = seed;
        int reversed = Integer.reverse(treeAccumulator);
        int index = 388099849;
        int reading = reversed ^ 0x1721ef09;
        if (text == null) {
            text = "";
        }
        int readLength = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int r = 0; r < readLength; r++) {
            // The first readLength characters are read from the last one back. For a 100-character
            // text that is index 63 down to 0, so characters 64 to 99 are never seen and the
            // chunks hold the prefix reversed.
            char value = text.charAt(readLength - 1 - r);
            int multiplied = treeAccumulator + (Integer.highestOneBit(reading) ^ index ^ (reading + index) * 375);
            // reading - reading is 0, so residual starts each character equal to reading.
            int residual = reading - (reading - reading);
            treeAccumulator = (residual + residual) * 435 + (multiplied ^ residual);
            // Three rounds fold the character into residual. They also mix treeAccumulator into
            // index, with index & 0x194 taken before the XOR.
            for (int s = 0; s < 3; s++) {
                residual ^= treeAccumulator - value ^ treeAccumulator >> (seed & 0x1f);
                index ^= (treeAccumulator ^ index) - ((index | index) ^ index & 0x194);
            }
            reading = residual + treeAccumulator * residual;
            int combined = treeAccumulator | reading;
            // & binds tighter than ^, so the branch is the low two bits of (treeAccumulator &
            // 0x283) ^ combined.
            int branch = (treeAccumulator & 0x283 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            index -= (index << (value & 0x1f)) - (index + reading);
                        } else {
                            treeAccumulator += (reading << (treeAccumulator & 0x1f)) + (reading ^ index);
                        }
                    } else {
                        treeAccumulator += combined ^ reading & 0x3bc;
                    }
                } else {
                    treeAccumulator = (Integer.bitCount(seed) ^ treeAccumulator) + index * index ^ treeAccumulator;
                }
            } else {
                index -= reading * index;
            }
            buffer = buffer.append(value);
            // The mask 6 keeps bits 1 and 2, so a cut happens only when both are zero in the mixed
            // value.
            if (((Integer.rotateLeft(index, 21) - reading ^ treeAccumulator) & 6) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }

        // The list is copied into a String array of the same size. A null or empty text gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    // frequency counter of trimmed strings, each suffixed with a hashed hex digit
    public Map<String, Integer> countTrimmedKeys(String[] text) {
        // value, reading and multiplied carry across elements, so an entry's suffix depends on its
        // position and on the entries before it.
        int value = seed;
        int reversed = Integer.reverse(value);
        int reading = 388100295;
        int multiplied = reversed ^ 0x1721f0c7;
        // A null array returns an empty map, and only the first 32 entries are counted.
        int readLength = text == null ? 0 : Math.min(text.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int r = 0; r < readLength; r++) {
            String entry = text[r];
            // A null element hashes as 0 and contributes empty text, so it is counted under its
            // suffix alone.
            int nextValue = entry == null ? 0 : entry.hashCode();
            int residual = reading ^ (value * reading ^ multiplied << (reading & 0x1f));
            // The string's content reaches the mixing only through the low five bits of its
            // hashCode, used as a rotation distance here and in the branch-0 arm.
            int shift = nextValue & 0x1f;
            multiplied -= Integer.rotateLeft(multiplied, shift) - (value ^ multiplied);
            // Two rounds run, with step equal to 1 and then 0.
            for (int step = 2; step-- > 0; ) {
                if ((value + step) * 341 != step) {
                    residual += value ^ multiplied;
                } else {
                    residual ^= multiplied;
                }
            }
            int seedValue = seed;
            // Subtraction binds tighter than &, so the branch is (multiplied - seedValue) & 3.
            int branch = multiplied - seedValue & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            value -= residual ^ residual;
                        } else {
                            multiplied = ((value | seedValue) ^ value & 0x2da) - Integer.rotateRight(residual, seedValue & 0x1f);
                        }
                    } else {
                        multiplied *= value;
                    }
                } else {
                    multiplied ^= Integer.reverse(value) ^ multiplied ^ value >>> (multiplied & 0x1f);
                }
            } else {
                value ^= Integer.rotateRight(value, shift);
            }
            reading = residual + (multiplied ^ value);
            value ^= Integer.highestOneBit(reading) ^ value;
            String raw = text[r];
            // The suffix is the lowercase hex form of a number from 0 to 31, one or two digits: 7
            // gives "7" and 26 gives "1a". It is appended after trim, so equal trimmed texts at
            // different positions can be counted under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(reading, 3) + multiplied ^ value) & 0x1f);
            // The first occurrence of a key stores 1, and each repeat stores the previous count
            // plus 1. Re-putting an existing key keeps its original place in the LinkedHashMap
            // order.
            Integer count = map.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Groups the integer values into linked-hash buckets keyed by the eleven-way hash group id.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        // currentValue and multiplied carry across elements, and residual is rebuilt for each
        // element.
        int currentValue = seed;
        Integer.bitCount(currentValue);
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each key first appears, not in key order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int multiplied = 388100470;

        for (int r = 0; r < readLength; r++) {
            // A fresh three-slot array per element holds the inputs to the three mixing rounds. It
            // is refilled from the registers each time, so nothing carries over through it.
            int[] buffer = new int[3];
            // Like the other reverse readers, this takes the first 32 values from last to first.
            int nextValue = values[readLength - 1 - r];
            int residual = (multiplied << (currentValue & 0x1f)) + multiplied * multiplied;
            buffer[0] = (multiplied | nextValue) ^ multiplied & 0x66;
            buffer[1] = Integer.reverseBytes(currentValue) ^ currentValue;
            buffer[2] = Integer.bitCount(seed) ^ multiplied;
            // Each of the three rounds folds one array slot into currentValue, with the rounds
            // running in the order slot 0, 1 and then 2.
            for (int s = 0; s < 3; s++) {
                currentValue ^= currentValue + multiplied - buffer[s] * currentValue;
            }
            // residual is recomputed in every one of the four rounds, so after the loop it holds
            // the fourth round's value. multiplied accumulates across all four.
            for (int s = 0; s < 4; s++) {
                int seedValue = seed;
                residual = multiplied * seedValue - (multiplied + currentValue);
                multiplied ^= residual * currentValue + ((seedValue | multiplied) ^ multiplied & 0x196);
            }
            currentValue -= residual * residual;
            // The key lies in 0 to 10, because the sign bit is cleared before the remainder is
            // taken.
            int key2 = ((Integer.rotateLeft(multiplied, 10) + residual ^ currentValue) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(key2);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key2, group);
            }
            // The stored element is the input XORed with residual.
            group.add(nextValue ^ residual);
        }

        return groups;
    }

    // frequency counter counting keys from repeated textual checks
    public Map<String, Integer> countStringKeys(String[] values) {
        // buffer, currentValue and multiplied evolve without reading the element. The hex suffix
        // therefore depends only on seed and the element's position among the first 32, not on its
        // text.
        int buffer = seed;
        int bits = Integer.bitCount(buffer);
        int currentValue = 388100383;
        int multiplied = bits ^ 0x1721f11f;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int r = 0; r < readLength; r++) {
            String entry = values[r];
            if (entry != null) {
                entry.hashCode();
            }
            int mixed = buffer - multiplied * buffer;
            currentValue = Integer.rotateRight(mixed, currentValue & 0x1f);
            // Shift binds tighter than XOR, and & tighter than ^. The terms are currentValue >>
            // (mixed & 31) and (seed | mixed) ^ (mixed & 0x3de).
            multiplied = currentValue >> (mixed & 0x1f) ^ ((seed | mixed) ^ mixed & 0x3de);
            buffer = mixed + currentValue * mixed ^ ((multiplied | currentValue) ^ multiplied & 0x2a4);
            int recovery = 3;
            // The body runs three times. On each pass currentValue becomes
            // highestOneBit(multiplied), because the two currentValue terms cancel.
            do {
                multiplied += buffer * buffer + currentValue * multiplied;
                currentValue ^= Integer.highestOneBit(multiplied) ^ currentValue;
            } while (--recovery > 0);
            String raw = values[r];
            // Two equal trimmed strings at different positions usually get different suffixes.
            // Repeated counts therefore build up only when the same key recurs at a position with
            // the same suffix.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(currentValue, 16) - multiplied ^ buffer) & 0x1f);
            Integer c = map.get(k);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            map.put(k, total);
        }
        return map;
    }

    // masks up to 32 bytes with a keyed stream and writes a new array
    public byte[] maskBytes(byte[] values, int key) {
        // key and seed are combined by XOR and seed the keyed stream, so the same bytes masked
        // under different keys differ.
        int counter = key ^ seed;
        int sketch = Integer.reverseBytes(counter) ^ 0x1721f2c6;
        // A null array gives an empty result, and only the first 32 bytes are read.
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[readLength];
        for (int j = 0; j < readLength; j++) {
            byte b = values[j];
            int mixed;
            // The comparison is false exactly when adding the positive constant overflows. That
            // happens for counter from 1759382842 up to Integer.MAX_VALUE, and then the input byte
            // is not used for this position.
            if (counter + 388100806 >= counter) {
                sketch -= Integer.rotateRight(counter, seed & 0x1f);
                // b is sign-extended before use. The expression is (b + counter) ^ (sketch * b).
                mixed = b + counter ^ sketch * b;
            } else {
                mixed = Integer.reverse(sketch) ^ 0x1721f2c6 ^ counter * counter;
            }
            int shift = sketch & 0x1f;
            // Subtraction binds tighter than XOR, so this is (counter - mixed) ^
            // rotateLeft(constant, shift).
            int residual = counter - mixed ^ Integer.rotateLeft(388100806, shift);
            int cursor = sketch + Integer.rotateRight(388100806, shift);
            int offset = cursor + 388100806;
            counter = residual + (offset * 935 - (Integer.reverse(cursor) ^ residual));
            sketch = cursor + offset;
            // Only the low eight bits of the mixed int are kept for each output byte.
            result[j] = (byte) (Integer.rotateLeft(388100806, 9) ^ counter ^ sketch);
        }
        return result;
    }

    // frequency counter of trimmed strings with a suffix derived from the seed only
    public Map<String, Integer> countKeysFolded(String[] values) {
        int state = seed;
        Integer.bitCount(state);
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 388100301;
        for (int r = 0; r < readLength; r++) {
            String entry = values[r];
            if (entry != null) {
                entry.hashCode();
            }
            for (int step = 0; step < 4; step++) {
                Integer.reverseBytes(acc);
            }
            // zero is 0, so each of the four rounds sets acc to state, which equals seed. acc's
            // value from the previous entry is therefore discarded.
            int zero = acc ^ acc;
            for (int rounds = 4; rounds-- > 0; ) {
                acc = zero + state - (zero << (zero & 0x1f)) - (zero ^ zero);
            }
            int folded = zero ^ (Integer.reverse(seed) ^ state) - (acc + state);
            String raw = values[r];
            // The suffix is the same for every entry, so entries merge exactly when their trimmed
            // texts match. For example, " a" and "a " are counted under one key.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 31) + folded) & 0x1f);
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // mixes two integers with the seed
    public int mixPair(int first, int second) {
        // Every later value derives only from state and seed, so the result depends only on first
        // ^ second. mixPair(a, b) equals mixPair(b, a), and (1, 2) gives the same result as (0,
        // 3).
        int state = first ^ second ^ seed;
        int bits = Integer.bitCount(state) ^ 0x1721f215;
        int base = 388100629 - state * bits;
        // & binds tighter than ^, and * tighter than -. The expression is bits ^ (((bits | base) ^
        // (bits & 0x116)) - seed * bits).
        int mixed = bits ^ ((bits | base) ^ bits & 0x116) - seed * bits;
        int result = base ^ (state ^ mixed);
        // zero and state - state are both 0, so each round sets result to state. After the loop
        // result equals state.
        for (int rounds = 3; rounds-- > 0; ) {
            int zero = mixed ^ mixed;
            result = zero + (state - zero + (state - state));
        }
        int scaled = (mixed + mixed) * 431 + (state + state);
        // Addition is evaluated before the outer XOR, so the return value is state ^
        // (rotateLeft(..., 6) + scaled).
        return state ^ Integer.rotateLeft(result + (result * scaled + (state >> (result & 0x1f))), 6) + scaled;
    }

    // hashes a key together with the length of the text; the characters themselves are not mixed in
    public int hashLength(String text, int key) {
        // key and seed start the accumulator, so for a fixed seed the result depends on key and on
        // the number of characters read.
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int cursor = 388100449;
        int mix = swapped ^ 0x1721f161;
        if (text == null) {
            text = "";
        }
        // The count read is capped at 64, so texts of length 64 and 200 give the same result for
        // the same key.
        int readLength = Math.min(text.length(), 64);
        for (int r = 0; r < readLength; r++) {
            text.charAt(readLength - 1 - r);
            // Four rounds feed mix and cursor into acc and rescale mix. The shift of cursor by
            // seed's low five bits is a no-op when those bits are 0.
            for (int round = 0; round < 4; round++) {
                acc += mix + acc + ((cursor | mix) ^ cursor & 0x229);
                mix += (mix + mix) * 879 - (cursor << (seed & 0x1f));
            }
            int rotated = mix + Integer.rotateRight(cursor, seed & 0x1f);
            cursor ^= cursor << (seed & 0x1f) ^ ((rotated | cursor) ^ rotated & 0xc6);
            int blended = rotated + (Integer.bitCount(rotated) ^ cursor);
            acc += cursor - seed;
            mix = blended ^ acc;
        }
        // The return value is (rotateLeft(cursor, 21) + mix) ^ acc.
        return Integer.rotateLeft(cursor, 21) + mix ^ acc;
    }

    // mixes two integers, then folds the gcd of two derived values into the result
    public long gcdHash(int first, int second) {
        // first also enters on its own through the branch, the shift, tail and x. Swapping the
        // arguments therefore generally changes the result, even though state is symmetric.
        int state = first ^ second ^ seed;
        int bits = Integer.bitCount(state) ^ 0x1721f1bb;
        int base = bits - (388100539 + bits - (Integer.reverseBytes(388100539) ^ state));
        int mixed = base + (base + state);
        int offset = 388100539 - (Integer.highestOneBit(388100539) ^ state);
        // Addition binds tighter than &, so the branch is (offset + first) & 3. Branches 2 and 3
        // share the first arm.
        int branch = offset + first & 3;
        if (branch != 0) {
            if (branch != 1) {
                state += Integer.reverse(state) ^ mixed;
            } else {
                offset -= mixed * offset;
            }
        } else {
            mixed -= (state ^ mixed) - (state >> (first & 0x1f));
        }
        int shift = first & 0x1f;
        int rotated = offset + Integer.rotateLeft(mixed, shift);
        int tail;
        // rotated >>> shift is compared without sign, so only a rotated value whose top bits equal
        // 4 after the shift takes this arm.
        if (rotated >>> shift == 4) {
            tail = state ^ rotated - state;
            rotated += seed ^ tail;
        } else {
            tail = state ^ (mixed << (seed & 0x1f) ^ (mixed + first) * 667);
        }
        int scaled = (rotated + first) * 69 ^ rotated - first;
        // Taking abs on a long avoids the int overflow at Integer.MIN_VALUE, which gives
        // 2147483648 here. Adding a byte of mixed state plus 1 makes both x and y at least 1, so
        // the loop below always reaches a zero remainder.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips the high 32 bits of the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(scaled, 23) - mixed);
            }
            y = previous % x;
        }
    }

    // prefixes every key and appends a hashed hex suffix
    public Map<String, String> prefixKeysWithRounds(Map<String, String> map, String prefix) {
        // state, acc and mix carry across entries. Each key's suffix therefore depends on every
        // key before it in the input map's iteration order, and the same entries in a different
        // iteration order give different suffixes.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388100059;
        int mix = swapped ^ 0x1721efdb;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and used like any
            // other text.
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            mix = Integer.rotateLeft(mix, hash & 0x1f);
            // Three rounds run, each rotating acc into state or subtracting a shifted acc and a
            // bit of state, depending on whether seed + mix equals acc.
            for (int rounds = 3; rounds-- > 0; ) {
                if (seed + mix == acc) {
                    state = Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state -= (acc >> (acc & 0x1f)) + (Integer.highestOneBit(state) ^ mix);
                }
            }
            int blended = acc ^ (hash + mix) * 467 - (state + state) * 753;
            state += blended ^ blended;
            int round = 4;
            // Four rounds run with round equal to 4 down to 1. Each compares state ^ round with
            // mix to choose whether state or mix is updated.
            do {
                if ((state ^ round) >= mix) {
                    state ^= Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mix ^= (state + blended) * 231;
                }
            } while (--round > 0);
            acc = blended - ((mix + mix) * 465 ^ mix - mix);
            // The suffix is the full unsigned hex form of an int, one to eight digits, and a
            // negative value always gives eight. If two generated keys coincide, the later entry
            // replaces the earlier one. A null value is stored as "null".
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // produces up to 64 hashes, one per step
    public List<Long> sequenceHashes(int count) {
        // mix starts from count, so step n of sequenceHashes(10) and step n of sequenceHashes(20)
        // generally differ.
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int acc = 388100767;
        int state = swapped ^ 0x1721f29f;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are clamped: 100 yields 64
        // hashes.
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int blended = acc + (((state | acc) ^ state & 0x2d) + (mix & 0x300 ^ (mix | acc)));
            // mix is replaced each step from the step number and state. The previous mix survives
            // only through blended and acc.
            mix = Integer.reverseBytes(n) ^ state;
            int shift = n & 0x1f;
            Integer.rotateRight(blended, shift);
            int rounds = 3;
            // Subtraction binds tighter than &, so the branch is (state - mix) & 3. Values 2 and 3
            // share the first arm.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= mix - n;
                } else {
                    Integer.rotateLeft(state, shift);
                }
            } else {
                mix ^= state - state - ((state | state) ^ state & 0x9b);
            }
            // & and * bind tighter than ^, so this XORs (mix | state), (mix & 0x25a) and (state +
            // mix) * 471.
            acc = (mix | state) ^ mix & 0x25a ^ (state + mix) * 471;
            // Three rounds run. Each round either resets mix to state - acc or grows it by a
            // shifted copy and acc * mix.
            do {
                if (((mix | state) ^ mix & 0x20f) == mix) {
                    mix = state - acc;
                } else {
                    mix += (mix >> (mix & 0x1f)) + acc * mix;
                }
            } while (--rounds > 0);
            // acc's bits are placed in the low 32 bits with a mask, as in the grid hash, so a
            // negative acc does not flip the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    // hashes up to 64 characters of the text together with a key
    public int hashChars(String text, int key) {
        // acc starts from key ^ seed, and mix starts from the bit count of that value.
        int acc = key ^ seed;
        int mix = Integer.bitCount(acc) ^ 0x1721f0af;
        if (text == null) {
            text = "";
        }
        int readLength = Math.min(text.length(), 64);
        for (int r = 0; r < readLength; r++) {
            char ch = text.charAt(r);
            // The branch depends only on seed, so every character of a call takes the same arm.
            // When the branch is 3 the next line is the only statement that reads ch; in the other
            // arms the text affects the result only through how many characters are read.
            int branch = Integer.rotateLeft(388100271, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= Integer.rotateRight(388100271, 15) + (ch + acc);
                    } else {
                        acc = (acc + mix) * 979 + (Integer.bitCount(seed) ^ mix);
                    }
                } else {
                    acc = 388100271 - mix - (Integer.reverseBytes(acc) ^ 0x1721f0af);
                }
            } else {
                mix ^= (Integer.reverse(388100271) ^ mix) - Integer.rotateLeft(mix, seed & 0x1f);
            }
            int blended = (mix ^ Integer.rotateLeft(acc, acc & 0x1f)) + (acc >> 15);
            int extra;
            if ((acc + acc) * 689 == 15) {
                acc ^= acc + 388100271 - blended * blended;
                extra = Integer.rotateLeft(388100271, blended & 0x1f) ^ 0x616697a1;
            } else {
                blended *= 388100271;
                extra = seed * acc;
            }
            mix = blended + extra;
            // offset * 221 - offset * 161 equals offset * 60 under 32-bit wraparound, so acc
            // becomes 60 times (acc + constant).
            int offset = acc + 388100271;
            acc = offset * 221 - offset * 161;
        }
        // The result is a constant rotation XORed with the final acc and mix.
        return Integer.rotateLeft(388100271, 24) ^ acc ^ mix;
    }

    /**
     * Groups the values, read in reverse order, into six sorted buckets.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        // current, secondLineEntry and later carry across elements, so each element's bucket
        // depends on all elements read before it.
        int current = seed;
        int reversed = Integer.reverse(current);
        int secondLineEntry = 388100270;
        int later = reversed ^ 0x1721f0ae;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> d = new TreeMap<>();
        for (int i = 0; i < readLength; i++) {
            // The first 32 values at most are read from last to first, and null input returns an
            // empty map.
            int previous = values[readLength - 1 - i];
            int shift = previous & 0x1f;
            int secondRow = current + (Integer.rotateRight(current, shift) - (secondLineEntry << shift));
            int secondLine = 2;
            // Two passes run. Each either rewrites later or scales secondRow, depending on whether
            // secondRow ^ later equals secondLineEntry.
            do {
                if ((secondRow ^ later) != secondLineEntry) {
                    later -= later - secondLineEntry ^ ((secondRow | later) ^ secondRow & 0x189);
                } else {
                    secondRow = secondLineEntry * secondRow + (secondRow >>> (seed & 0x1f));
                }
            } while (--secondLine > 0);
            // secondLineEntry becomes later ^ input. It is both the stored element and a register
            // for the next element.
            secondLineEntry = later ^ previous;
            int folded = secondRow ^ Integer.rotateLeft(secondRow, seed & 0x1f);
            current = folded ^ (Integer.lowestOneBit(secondLineEntry) ^ folded);
            // The key lies in 0 to 5, and the TreeMap returns keys in ascending order.
            int bucket = ((Integer.rotateLeft(secondLineEntry, 5) ^ current ^ later) & 0x7fffffff) % 6;
            List<Integer> group = d.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                d.put(bucket, group);
            }
            // Unlike the other groupers, the stored element is secondLineEntry rather than the
            // input XORed with a register.
            group.add(secondLineEntry);
        }
        return d;
    }

    // prefixing strings with the prefix and appending a hashed hex suffix
    public Map<String, String> prefixKeysWithHash(Map<String, String> map, String prefix) {
        // current, later and evenColumnSign carry across entries. A key's suffix therefore depends
        // on the keys before it in the input map's iteration order.
        int current = seed;
        int swapped = Integer.reverseBytes(current);
        int later = 388100729;
        int evenColumnSign = swapped ^ 0x1721f279;
        Map<String, String> m = new LinkedHashMap<>();
        if (map == null) {
            return m;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // The two evenColumnSign terms cancel under wraparound, so residual equals current
            // plus current rotated right by later's low five bits.
            int residual = evenColumnSign - (evenColumnSign - current - Integer.rotateRight(current, later & 0x1f));
            int scaled = current - later * residual;
            current = scaled ^ (scaled ^ residual) - (Integer.highestOneBit(hash) ^ scaled);
            // The left shift by current's low five bits drops high bits, so only the low bits of
            // current survive in that term.
            evenColumnSign = residual + (current << (current & 0x1f));
            int blended = current ^ evenColumnSign;
            later = blended - (later ^ hash);
            int branch = (Integer.lowestOneBit(evenColumnSign) ^ evenColumnSign) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    current += (seed | later) ^ later & 0x226 ^ (current + evenColumnSign) * 505;
                } else {
                    evenColumnSign ^= seed * evenColumnSign;
                }
            } else {
                evenColumnSign -= blended;
            }
            // The suffix is the full hex form of an int. A generated key equal to an earlier one
            // replaces that entry, and a null key or value becomes "null".
            m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(later, 8) - evenColumnSign ^ current),
                    String.valueOf(entry.getValue()));
        }
        return m;
    }

    // splits up to 64 characters into chunks at hash-chosen boundaries
    public String[] splitChunks(String text) {
        // state and acc carry across characters. Each cut depends on the character just read and
        // on everything before it.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1721f072;
        if (text == null) {
            text = "";
        }
        int readLength = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int r = 0; r < readLength; r++) {
            char ch = text.charAt(r);
            // The constant is shifted left by the character's low five bits, so characters
            // differing only above bit 4 shift it by the same amount.
            state -= 388100210 - (acc - (388100210 << (ch & 0x1f)));
            int square = state * state;
            if (seed * square != 30) {
                acc = Integer.lowestOneBit(square) ^ 0x1721f072 ^ (0x1721f072 ^ square) ^ 388100210 + state;
            } else {
                acc = square - (Integer.rotateLeft(square, square & 0x1f) + 776200420);
            }
            // The character is appended before the cut test, so chunks are never empty and each
            // ends with its triggering character.
            buffer = buffer.append(ch);
            // The mask 6 keeps bits 1 and 2, and a cut happens when both are zero.
            if ((6 & (Integer.rotateLeft(388100210, 6) - acc ^ state)) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Leftover characters after the last cut form the final chunk. A null or empty text
        // returns a zero-length array.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    // hashes up to 32 values, then insertion-sorts them (largest first when descending is true)
    public int[] sortInts(int[] values, boolean descending) {
        int secondLinePosition = seed;
        int swapped = Integer.reverseBytes(secondLinePosition);
        int later = 388099943;
        int scaledValue = swapped ^ 0x1721ef67;

        // The output has one slot per value read, at most 32. Null input returns an empty array.
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[readLength];
        for (int i = 0; i < readLength; i++) {
            // square is the input element at i. It mixes into the registers, and out[i] receives a
            // hash built from them.
            int square = values[i];
            int branch = (scaledValue + later) * 655 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        later -= secondLinePosition ^ secondLinePosition;
                    } else {
                        secondLinePosition ^= ((scaledValue | later) ^ scaledValue & 0x251) - Integer.rotateLeft(later, secondLinePosition & 0x1f);
                    }
                } else {
                    later ^= Integer.rotateRight(scaledValue, square & 0x1f) - Integer.rotateLeft(secondLinePosition, seed & 0x1f);
                }
            } else {
                secondLinePosition += later - scaledValue + (secondLinePosition + secondLinePosition);
            }
            int current = later - ((scaledValue | later) ^ scaledValue & 0x15e);
            int scaledKey = scaledValue ^ (seed ^ scaledValue) + (secondLinePosition + square);
            later = current ^ Integer.bitCount(current) ^ secondLinePosition * secondLinePosition;
            scaledValue = scaledKey + ((later | square) ^ later & 0x12);
            // out holds hashed values, so the sort below orders hashes, not the original inputs.
            out[i] = Integer.rotateLeft(later, 3) - scaledValue ^ secondLinePosition;
        }
        // Insertion sort over at most 32 entries. The strict comparison leaves equal values in
        // place. Ascending on [5, 1, 3]: key 1 shifts 5 right to give [1, 5, 3], then key 3 shifts
        // 5 to give [1, 3, 5].
        for (int i = 1; i < readLength; i++) {
            int key = out[i];
            int j = i - 1;
            // descending true moves an element left past smaller neighbours, and false moves it
            // past larger ones.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    // mixes two integers with the seed over a few rounds
    public int mixInts(int a, int b) {
        // state depends on a ^ b, but a enters again in the loop below, so swapping arguments
        // generally changes the result.
        int state = b ^ a ^ seed;
        int sketch = 0x1721f213 ^ Integer.reverseBytes(state) ^ Integer.lowestOneBit(seed);
        int accumulator = state + sketch;
        // Two rounds run, with round equal to 2 and then 1. Each adds a scaled blend plus round
        // into accumulator.
        int round = 2;
        do {
            int blended = accumulator + (state ^ accumulator ^ (seed ^ state));
            accumulator = blended + (blended + round) * 485;
        } while (--round > 0);
        for (int rounds = 3; rounds-- > 0; ) {
            // Subtraction binds tighter than XOR, so the byte-reversed value is state ^ (state -
            // a).
            state = (Integer.reverseBytes(state ^ state - a) ^ accumulator) + Integer.rotateLeft(accumulator, sketch & 0x1f);
        }
        // The shift of state happens first, and the addition is evaluated before the final XOR
        // with rotateLeft(accumulator, 27) + sketch.
        return state << (seed & 0x1f) ^ (state + accumulator) * 303 ^ Integer.rotateLeft(accumulator, 27) + sketch;
    }

    // hashes up to 64 characters of the text, read back to front, together with a key
    public int hashCharsReversed(String text, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int cursor = 388099904;
        int mix = reversed ^ 0x1721ef40;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, starting from the 64th and moving back to the
        // first.
        int readLength = Math.min(text.length(), 64);
        for (int r = 0; r < readLength; r++) {
            char ch = text.charAt(readLength - 1 - r);
            int seedValue = seed;
            int blended = (mix + seedValue) * 865 - (mix - cursor);
            acc -= (blended + seedValue) * 295 ^ blended - seedValue;
            // The char widens to int, and highestOneBit keeps only its top set bit. For example,
            // 'a' (97) gives 64.
            cursor = blended - (Integer.highestOneBit(ch) ^ acc);
            // Two rounds rotate cursor by the character's low five bits and rotate acc by its own
            // low five bits.
            for (int round = 0; round < 2; round++) {
                cursor += Integer.rotateLeft(cursor, ch & 0x1f) ^ acc - mix;
                acc ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            int seedCopy = seed;
            // mix is overwritten here, so its earlier value reaches later characters only through
            // blended, cursor and acc.
            mix = (acc | seedCopy) ^ acc & 0x192;
            // The branch is the low two bits of (acc | seed) ^ (acc & 0x1d9). Each arm then
            // updates a different register.
            int branch = ((acc | seedCopy) ^ acc & 0x1d9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += branch != 3 ? (Integer.reverseBytes(ch) ^ cursor) - ((mix | acc) ^ mix & 0x2e8)
                                : mix >> (seedCopy & 0x1f) ^ (mix + mix) * 207;
                    } else {
                        cursor = (acc + acc) * 139 + ((mix | mix) ^ mix & 0x373);
                    }
                } else {
                    acc = (mix + cursor) * 179;
                }
            } else {
                mix -= (seedCopy | mix) ^ mix & 0x295;
            }
        }
        // The result is (rotateLeft(cursor, 31) - mix) ^ acc.
        return Integer.rotateLeft(cursor, 31) - mix ^ acc;
    }

    // returns the last index whose mixed state matches the target, or -1
    public int findIndexRotated(int[] values, int target) {
        // acc starts from target, so the scanned states differ for each target searched.
        int acc = seed ^ target;
        int mix = Integer.reverseBytes(acc) ^ 0x1721f12c;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int r = 0; r < readLength; r++) {
            int nextValue = values[r];
            int scaled = (seed + acc) * 249;
            int square = acc * acc;
            int blended = mix + (scaled ^ square);
            mix = (blended ^ (Integer.bitCount(acc) ^ blended ^ 0x1721f024)) + square;
            // The body runs once, with rounds equal to 0 inside, so the shifted constant is the
            // constant itself and acc becomes acc * 791 plus it.
            for (int rounds = 1; rounds-- > 0; ) {
                mix ^= ((mix | acc) ^ mix & 0x19) + ((seed | acc) ^ acc & 0x192);
                acc = (acc + rounds) * 791 + (388100396 >> (rounds & 0x1f));
            }
            // A later match overwrites index, so the last matching position is returned and every
            // captured element is mixed.
            if ((Integer.rotateLeft(388100396, 18) ^ acc ^ mix) == target) {
                index = r;
            }
        }
        return index;
    }

    /**
     * Hashes a two-dimensional integer grid, reading each row front to back.
     * The first 16 rows and first 16 columns are consumed.
     */
    public long hashGridForward(int[][] grid) {
        // state, acc and mix carry across all cells, row by row from left to right. Null rows are
        // skipped without changing them.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388100317;
        int mix = reversed ^ 0x1721f0dd;
        int rowsToRead = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowsToRead; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colsToRead = Math.min(row.length, 16);
                for (int c = 0; c < colsToRead; c++) {
                    int value = grid[r][c];
                    int rounds = 4;
                    // Four passes run. Each either resets mix from state and the cell value, or
                    // folds state and acc into it.
                    do {
                        if (((mix | mix) ^ mix & 0x282) <= 28) {
                            mix = (state + value) * 871;
                        } else {
                            mix ^= (Integer.lowestOneBit(state) ^ acc) - ((acc | acc) ^ acc & 0x353);
                        }
                    } while (--rounds > 0);
                    acc = (acc ^ state - value + (state + value)) - (seed ^ state);
                    state += mix - mix;
                    // The shift is unsigned, but the comparison is signed. When acc's low five
                    // bits are 0 and mix is negative, mix >>> 0 stays negative and this arm runs.
                    if (mix >>> (acc & 0x1f) < 3) {
                        mix ^= state >> (mix & 0x1f);
                        acc ^= Integer.bitCount(value);
                    } else {
                        state = Integer.rotateLeft(state, mix & 0x1f);
                    }
                }
            }
        }
        // The high half holds rotateLeft(acc, 30) ^ state ^ mix, and the low half holds acc masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // hashes up to 64 characters of the text together with a key
    public int hashCharsRounds(String text, int key) {
        // acc, cursor and mix carry across characters, which are read front to back from the first
        // 64.
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int cursor = 388100423;
        int mix = reversed ^ 0x1721f147;
        if (text == null) {
            text = "";
        }
        int readLength = Math.min(text.length(), 64);
        for (int r = 0; r < readLength; r++) {
            char ch = text.charAt(r);
            // The char is multiplied into cursor first. (cursor * ch) ^ (cursor with its top bit
            // flipped) is then added to acc.
            acc = (cursor * ch ^ (Integer.highestOneBit(cursor) ^ cursor)) + acc;
            int rounds = 3;
            // Three passes run. Each compares a masked acc and cursor with acc to decide whether
            // cursor shrinks or grows.
            do {
                if (((acc | cursor) ^ acc & 0x310) < acc) {
                    cursor -= acc - mix - ((mix | mix) ^ mix & 0x28b);
                } else {
                    cursor += ((mix | acc) ^ mix & 0x34a) + (Integer.bitCount(cursor) ^ acc);
                }
            } while (--rounds > 0);
            // The rotation distance comes from the character's low five bits.
            cursor -= Integer.rotateLeft(acc, ch & 0x1f);
            mix += acc + mix + (acc - ch);
        }
        // The result is (rotateLeft(cursor, 11) + mix) ^ acc.
        return Integer.rotateLeft(cursor, 11) + mix ^ acc;
    }

    // scales up to 32 values by hash-derived factors
    public double[] scaleDoubles(double[] values) {
        // state, acc and mix carry across elements, so each value's factor depends on the values
        // before it.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388100606;
        int mix = swapped ^ 0x1721f1fe;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[readLength];
        for (int r = 0; r < readLength; r++) {
            // Only the low 32 bits of each double's IEEE bit pattern are used. Both 1.0 and 2.0
            // have a low word of 0, so they feed the same bits into the mixing.
            int bits = (int) Double.doubleToLongBits(values[r]);
            if (mix - state > bits) {
                state -= Integer.highestOneBit(state) ^ state;
                acc = state - seed - (acc ^ mix);
            } else {
                state = (Integer.highestOneBit(acc) ^ state) - (state - bits);
            }
            int blended = acc - (acc ^ mix);
            acc = (blended + blended) * 833;
            int seedValue = seed;
            mix += seedValue * state ^ (mix + seedValue) * 17;
            // The numerator is 1 to 128 and the denominator is at least 1. Taking abs on a double
            // handles Integer.MIN_VALUE as 2147483648.0. Each value keeps its sign, zero stays
            // zero, and NaN and infinities pass through.
            result[r] = values[r] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // running xor of per-value hashes
    public long[] runningHashes(int[] values) {
        // state, acc and mix carry across elements. running accumulates the packed per-element
        // hashes.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388100099;
        int mix = reversed ^ 0x1721f003;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[readLength];
        long running = 0L;
        for (int r = 0; r < readLength; r++) {
            int value = values[r];
            int blended = mix ^ (Integer.reverse(seed) ^ state);
            // state - (state - seed) is seed, so state restarts from seed for every element.
            state -= state - seed;
            acc -= (blended + value) * 201 - blended * value;
            // The body runs once, with rounds equal to 0 inside.
            for (int rounds = 1; rounds-- > 0; ) {
                state = state - blended + seed * blended;
                acc -= blended - rounds + (state ^ acc);
            }
            if (acc - seed < state) {
                state ^= Integer.rotateRight(state, value & 0x1f);
                mix = blended ^ (blended ^ acc ^ state >> (blended & 0x1f));
            } else {
                mix = blended ^ state;
            }
            // Each entry is the XOR of all packed hashes so far. Entry 0 is the first hash, and
            // result[r - 1] ^ result[r] recovers hash r.
            running ^= (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[r] = running;
        }
        return result;
    }

    /**
     * Groups the integer values into fourteen sorted buckets.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        // state, acc and mix carry across elements. The TreeMap returns keys 0 to 13 in ascending
        // order.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388100776;
        int mix = bits ^ 0x1721f2a8;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int r = 0; r < readLength; r++) {
            // A fresh four-slot array per element holds values derived from rotated and spread.
            // The slots are computed before acc changes, so the loop XORs fixed values.
            int[] parts = new int[4];
            int value = values[r];
            int blended = mix ^ acc * mix - (state - value);
            int shift = state & 0x1f;
            int spread = blended - ((blended << shift) - (state + acc) * 969);
            int rotated = Integer.rotateRight(acc, shift);
            parts[0] = (seed | rotated) ^ rotated & 0x3dc;
            parts[1] = Integer.reverse(acc) ^ spread;
            parts[2] = (rotated + spread) * 463;
            parts[3] = rotated << (acc & 0x1f);
            // rotated is XORed in four times, which cancels. acc therefore changes only by the XOR
            // of the four parts.
            for (int p = 0; p < 4; p++) {
                acc ^= parts[p] ^ rotated;
            }
            mix = spread ^ (rotated ^ acc) - acc * rotated;
            acc = rotated * mix;
            int offset;
            if (((mix | acc) ^ mix & 0x1da) <= mix) {
                mix ^= acc * rotated - Integer.rotateRight(mix, rotated & 0x1f);
                offset = acc - rotated;
            } else {
                offset = seed + rotated ^ (Integer.highestOneBit(rotated) ^ rotated);
            }
            // state becomes rotated - offset, where offset is chosen by the comparison above.
            state = rotated - offset;
            // Clearing the sign bit keeps the key in 0 to 13.
            int key = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored element is the input XORed with the final mix.
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Hashes a two-dimensional integer grid, reading each row back to front.
     * The first 16 rows and first 16 columns are consumed.
     */
    public long hashGridReversed(int[][] grid) {
        // state, acc and mix carry across cells in row order, with columns read right to left
        // within the first 16.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388100609;
        int mix = swapped ^ 0x1721f201;
        int rowsToRead = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowsToRead; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colsToRead = Math.min(row.length, 16);
                for (int c = 0; c < colsToRead; c++) {
                    // For a row of length 20 the indices 15 down to 0 are visited, as in hashGrid.
                    int value = grid[r][colsToRead - 1 - c];
                    state -= (acc + state) * 547;
                    for (int round = 0; round < 3; round++) {
                        state = (mix | mix) ^ mix & 0x27c;
                    }
                    // The cell's low five bits set the rotation distance, and the value is also
                    // compared and subtracted just below.
                    int rotated = Integer.rotateRight(state, value & 0x1f);
                    if (acc - rotated == value) {
                        int masked = acc - (acc ^ rotated);
                        mix = rotated + (rotated * rotated - (masked ^ Integer.reverse(masked)));
                    } else {
                        mix = rotated + (rotated - value);
                    }
                    // & binds tighter than ^, so acc is (mix | state) ^ (mix & 0x335).
                    acc = (mix | state) ^ mix & 0x335;
                }
            }
        }
        // The high half is (rotateLeft(acc, 21) - mix) ^ state, and the low half is acc masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // returns the last index whose mixed state matches the target, or -1
    public int findIndexFolded(int[] values, int target) {
        // acc starts from target ^ seed, so both the scan and the final comparison depend on
        // target.
        int acc = seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int cursor = 388099985;
        int mix = swapped ^ 0x1721ef91;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int r = 0; r < readLength; r++) {
            int value = values[r];
            int rounds = 2;
            // Two passes run with rounds equal to 2 and then 1, so the shifted term is mix >> 2 or
            // mix >> 1.
            do {
                if ((Integer.bitCount(cursor) ^ cursor) != acc) {
                    cursor = Integer.highestOneBit(cursor) ^ mix;
                } else {
                    acc ^= mix >> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            // The element enters only here, by XOR into mix, before cursor and acc are rebuilt.
            mix ^= value;
            cursor ^= acc ^ Integer.reverse(seed);
            acc = (cursor >>> (seed & 0x1f)) + (Integer.highestOneBit(mix) ^ cursor);
            // A later match overwrites index, so the last matching position among the first 32
            // values is returned.
            if ((Integer.rotateLeft(cursor, 22) ^ acc ^ mix) == target) {
                index = r;
            }
        }
        return index;
    }

    // mixes two integers, then folds the gcd of two derived values into the result
    public long gcdMix(int first, int second) {
        // first also enters through the value rotated into state, tail and x, so swapping the
        // arguments generally changes the result.
        int state = first ^ second ^ seed;
        int bits = Integer.bitCount(state) ^ 0x1721f06c;
        int seedValue = seed;
        int base = 388100204 + (0x1721f06c ^ seedValue);
        int mixed = bits ^ base + seedValue;
        int offset = base - (mixed - seedValue ^ state >> (base & 0x1f));
        // Subtraction binds tighter than &, so the branch is (state - offset) & 3.
        int branch = state - offset & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state -= offset - seedValue;
                    } else {
                        state = Integer.rotateRight(state, seedValue & 0x1f) ^ (mixed + first) * 411;
                    }
                } else {
                    offset += mixed >> (seedValue & 0x1f) ^ Integer.rotateLeft(state, offset & 0x1f);
                }
            } else {
                offset ^= (mixed + seedValue) * 951 - (seedValue ^ mixed);
            }
        } else {
            offset = Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        int scaled = offset - (state + offset) * 71;
        int tail = mixed - ((state + first) * 315 ^ (Integer.highestOneBit(seed) ^ state));
        // Both operands are at least 1, and abs on a long handles Integer.MIN_VALUE. Here x takes
        // a byte of state and y a byte of scaled.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before the XOR, so a negative value flips the high
                // 32 bits of the gcd.
                return previous ^ (state ^ Integer.rotateLeft(scaled, 8) - tail);
            }
            y = previous % x;
        }
    }

    /**
     * Groups the integer values into fifteen buckets kept in insertion order.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        // state, acc and mix carry across elements. The LinkedHashMap keeps keys in first-seen
        // order.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388099978;
        int mix = bits ^ 0x1721ef8a;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int r = 0; r < readLength; r++) {
            int value = values[r];
            int rotated = acc + Integer.rotateLeft(acc, acc & 0x1f);
            int shift = value & 0x1f;
            int blended;
            // The comparison is signed, so any negative rotation of mix takes the first arm.
            if (Integer.rotateLeft(mix, shift) <= 23) {
                state = state + rotated - ((seed | rotated) ^ rotated & 0x2c3);
                blended = (state >>> shift) + (mix + rotated);
            } else {
                blended = (Integer.bitCount(state) ^ state ^ mix + mix) + mix;
            }
            // Subtracting rotated with its lowest set bit cleared leaves just that bit. acc
            // becomes a single power of two, or 0 when rotated is 0; for example 12 gives 12 - 8 =
            // 4.
            acc = rotated - ((blended ^ blended) + (Integer.lowestOneBit(rotated) ^ rotated));
            mix = Integer.rotateLeft(state, shift) + (state + acc) * 275;
            // The key lies in 0 to 14 after the sign bit is cleared.
            int key = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored element is the input XORed with the new mix.
            group.add(value ^ mix);
        }
        return groups;
    }

    // mixes a value already hashed by another hasher
    public int mixWithHelper(int value) {
        // A new MixHasher5 is created on every call. Its hashInt result replaces value as the
        // input to every later step, so value reaches the result only through that call.
        int hashed = new MixHasher5().hashInt(value);
        int state = seed ^ hashed;
        int reversed = Integer.reverse(state) ^ 0x1721f03f;
        int scaled = 0x1721f03f ^ state * hashed;
        int blended = (state + reversed) * 849 + (scaled + scaled);
        int result = reversed - state * reversed;
        // Subtraction binds tighter than &, so the branch is (state - blended) & 3.
        int branch = state - blended & 3;
        if (branch != 0) {
            // Branches 2 and 3 fold bitCount(blended) ^ state into result. Branch 1 folds in
            // hashed * result, and branch 0 changes state instead.
            result ^= branch != 1 ? Integer.bitCount(blended) ^ state : hashed * result;
        } else {
            state ^= hashed * blended;
        }
        // result >>> (result & 31) is unsigned, so a negative result shifted by a nonzero amount
        // becomes non-negative before the XORs.
        return result >>> (result & 0x1f) ^ (Integer.highestOneBit(state) ^ result) ^ Integer.rotateLeft(blended, 5) ^ result;
    }

    /**
     * Groups the values, read in reverse order, into four sorted buckets.
     */
    public Map<Integer, List<Integer>> groupIntsQuarters(int[] values) {
        // state, acc and mix carry across elements. Values are read from the last captured index
        // back to the first.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388100180;
        int mix = swapped ^ 0x1721f054;
        int readLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int r = 0; r < readLength; r++) {
            int value = values[readLength - 1 - r];
            int blended = (state ^ mix) - (mix + value) * 563;
            int seedValue = seed;
            // The shift binds tighter than XOR, so blended is shifted by seed's low five bits
            // before the three terms are XORed.
            acc ^= Integer.reverseBytes(seedValue) ^ mix ^ blended >> (seedValue & 0x1f);
            int shifted = blended + (acc - mix);
            state = shifted - (shifted * mix + (acc + acc) * 341);
            int rounds = 4;
            // Four passes run with rounds equal to 4 down to 1. Integer.reverse moves those small
            // counts into the top bits before the comparison with acc.
            do {
                if ((Integer.reverse(rounds) ^ state) == acc) {
                    state += mix - state - (seed + state);
                } else {
                    int sum = state + acc;
                    mix ^= sum * 545 ^ sum * 541;
                }
            } while (--rounds > 0);
            // The key lies in 0 to 3, and the TreeMap returns keys in ascending order.
            int key = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    // frequency counter of trimmed strings, each suffixed with a hashed hex digit
    public Map<String, Integer> countKeysByHash(String[] keys) {
        // state, acc and mix carry across entries, so a key's suffix depends on its position and
        // on earlier entries.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388099911;
        int mix = reversed ^ 0x1721ef47;
        int readLength = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int r = 0; r < readLength; r++) {
            String entry = keys[r];
            int hash;
            // A null element hashes as 0 and contributes empty text, so it is counted under its
            // suffix alone.
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            // Shift binds tighter than &, so the branch is the low two bits of state shifted left
            // by its own low five bits.
            int branch = state << (state & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= seed;
                        } else {
                            mix = Integer.highestOneBit(state) ^ acc;
                        }
                    } else {
                        state = acc << (mix & 0x1f);
                    }
                } else {
                    mix += mix + state;
                }
            } else {
                mix *= acc;
            }
            // + and - bind tighter than ^, and & tighter than ^. The element's hash enters through
            // state - hash.
            int blended = acc + (state - hash ^ state + mix) - ((mix | mix) ^ mix & 0x3d9 ^ (Integer.bitCount(state) ^ state));
            // Three rounds fold blended and a rotation of state into mix.
            for (int round = 0; round < 3; round++) {
                mix ^= (blended + state) * 133 + Integer.rotateRight(state, mix & 0x1f);
            }
            // Only the lowest set bit of the hash reaches mix at this step.
            mix += Integer.lowestOneBit(hash) ^ state;
            acc = blended ^ (blended * blended ^ (Integer.reverseBytes(mix) ^ mix));
            String raw = keys[r];
            // The suffix is the lowercase hex form of a number from 0 to 31, appended to the
            // trimmed text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            // A first occurrence stores 1, and each repeat stores the previous count plus 1,
            // keeping its original place in the LinkedHashMap order.
            Integer count = map.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // prefixes every key and appends a hashed hex suffix
    public Map<String, String> prefixKeysConstant(Map<String, String> map, String prefix) {
        // state and acc carry across entries. A key's suffix therefore depends on the keys before
        // it in the input map's iteration order.
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1721f096;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // state - state is 0, so blended is acc + (bitCount(state) ^ acc).
            int blended = acc + (state - state + (Integer.bitCount(state) ^ acc));
            int mix = blended - (Integer.highestOneBit(state) ^ blended);
            // state is not changed inside this loop, so all four rounds take the same arm.
            for (int rounds = 4; rounds-- > 0; ) {
                if (-2017963604 <= state) {
                    mix ^= Integer.rotateLeft(388100246, seed & 0x1f);
                } else {
                    mix = (Integer.highestOneBit(state) ^ 0x1721f096) - (Integer.reverseBytes(rounds) ^ 0x1721f096);
                }
            }
            int folded = mix ^ mix - mix;
            if ((Integer.reverse(1) ^ folded) == 13) {
                state -= folded >>> (hash & 0x1f);
            } else {
                state += (seed + 388100246) * 681 + (folded ^ state);
            }
            // acc is rebuilt from folded and state rotated by seed's low five bits, and it carries
            // into the next entry.
            acc = folded + Integer.rotateLeft(state, seed & 0x1f);
            // The suffix is the full hex form of an int. A generated key equal to an earlier one
            // replaces that entry, and null keys or values become "null".
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(388100246, 16) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
