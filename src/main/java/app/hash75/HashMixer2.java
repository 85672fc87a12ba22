/*
 * Derives deterministic hash-style outputs from ints, longs, strings, byte arrays, nested int
 * arrays and string maps, each method running its own scramble of the instance's state together
 * with the input. No method assigns a field: every call starts from this.state and fixed constants
 * and keeps all running values in locals, so calls can be made in any order and, apart from
 * mixInt's call into IntMixer2, equal state and input give equal output. Inputs are capped before
 * mixing: 32 array elements, 64 characters, 16 rows of 16, or 64 sequence steps. A null array,
 * string or map yields an empty or fixed result. Outputs take the form of packed longs, running
 * totals, bucket counts, tagged-key frequency maps, match indexes or sorted arrays.
 */
package app.hash75;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Transforms values into hashed/transformed equivalents.
 */
public final class HashMixer2 {
    public final long seed = 693899764L;
    /**
     * The only input besides the arguments that every method reads. Each method copies it into
     * locals at the start, and most also reread it mid-computation, so assigning this public field
     * changes every later result. No method in this class writes it.
     */
    public int state = 843008;

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + key + a hex suffix
     * taken from the running mix, with the value turned into text by String.valueOf. The suffix
     * state carries from entry to entry, so reordering the source changes the keys produced. A
     * null map gives an empty map and a null prefix counts as empty. Null keys or values become
     * the text "null". If two composite keys coincide, the later value replaces the earlier one
     * but keeps the first key's position.
     */
    public Map<String, String> digestEntries(Map<String, String> source, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int primaryAccum = 693900200;
        int blended = reversed ^ 0x295C13A8;
        Map<String, String> derived = new LinkedHashMap<>();
        if (source == null) {
            return derived;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int origHash = originalKey.hashCode();
            // blended combines the carried mix and accumulator with this key's hash. The test
            // below chooses between two updates of mix, and both feed the rotation that follows.
            blended = (Integer.lowestOneBit(mix) ^ primaryAccum) - (blended - origHash);
            if (primaryAccum >>> (blended & 31) != origHash) {
                blended -= blended ^ mix ^ primaryAccum - mix;
                mix = (mix + blended) * 467 ^ blended >> (this.state & 31);
            } else {
                mix += mix + mix + (Integer.lowestOneBit(primaryAccum) ^ primaryAccum);
            }
            int rotated = Integer.rotateLeft(primaryAccum, blended & 31);
            // Two passes fold rotated and blended into mix. Since + binds tighter than ^, each
            // pass XORs the rotated constant with blended + rotated.
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.rotateLeft(rotated, this.state & 31) ^ blended + rotated;
            }
            // primaryAccum carries to the next entry, rotated by this key's own hash, which chains
            // each suffix to every earlier key.
            primaryAccum = rotated ^ Integer.rotateRight(mix, origHash & 31);
            // The rotation minus blended is evaluated first and then XORed with mix. toHexString
            // prints the bits unsigned without leading zeros, so the suffix is 1 to 8 lowercase
            // hex digits.
            String valueHash = Integer.toHexString(Integer.rotateLeft(primaryAccum, 15) - blended ^ mix);
            derived.put(safePrefix + originalKey + valueHash, String.valueOf(entry.getValue()));
        }
        return derived;
    }

    /**
     * Scans at most the first 32 values and returns the last index whose scrambled form equals
     * target. It returns -1 when nothing matches and for a null or empty array. matchIndex is
     * overwritten rather than the loop stopping, so a later match replaces an earlier one. target
     * seeds the chain through state ^ target and is also the comparison value.
     */
    public int indexOfHashed(int[] values, int target) {
        int seedWord = this.state ^ target;
        int current = 0x295C15CB ^ Integer.reverseBytes(seedWord);
        int processed = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < processed; i++) {
            int val = values[i];
            // base, current and seedWord are computed from target, state and the step count only,
            // never from the element values. Each element enters solely through mixed in the
            // switch below.
            int base = seedWord - current - (current + seedWord) * 971;
            Integer.highestOneBit(this.state);
            int sum = seedWord + base;
            // sum * 181 - sum equals sum * 180 in wrapping int arithmetic.
            current = sum * 181 - sum;
            int j = 3;
            // j takes the values 2, 1 and 0 inside the body. On the last pass base * j is 0, which
            // satisfies <= 28, so the first branch always runs then.
            while (j-- > 0) {
                if (base * j <= 28) {
                    seedWord ^= ((seedWord | seedWord) ^ seedWord & 0x399) + (base + base) * 793;
                } else {
                    base ^= Integer.rotateLeft(current, current & 31) - Integer.rotateLeft(base, seedWord & 31);
                }
            }
            int mixed;
            // Multiplication binds before &, so the selector is the low two bits of the product.
            // Default takes the value 3.
            switch ((base + seedWord) * 131 & 3) {
                case 0:
                    mixed = base - (current * base + val * base);
                    break;
                case 1:
                    mixed = base - this.state + ((val | current) ^ current & 0x324);
                    break;
                case 2:
                    mixed = base + ((val + seedWord) * 613 ^ base * seedWord);
                    break;
                default:
                    mixed = base - (Integer.lowestOneBit(base) ^ current);
                    break;
            }
            // + binds before ^: the code rotates mixed, adds current, then XORs with seedWord
            // before comparing the result to target.
            if ((Integer.rotateLeft(mixed, 3) + current ^ seedWord) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Builds a running total over up to 32 values. For each element it packs two scrambled ints
     * into a 64-bit word and subtracts that word from accum, so hashes[i] is the total after
     * element i and depends on every element up to i. The output length equals the number
     * processed, so a null or empty array gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int seedRot = 693900689;
        int current = reversed ^ 0x295C1591;
        int processed = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[processed];
        long accum = 0L;
        for (int i = 0; i < processed; i++) {
            int val = values[i];
            // & binds before ^ and ^ before |. current | current is just current, so this XORs
            // current & 0x248, current, and highestOneBit(val) ^ seedRot.
            int step = current & 0x248 ^ (current | current) ^ (Integer.highestOneBit(val) ^ seedRot);
            seedRot += step * seedRot - (mix + val) * 335;
            mix += (step >>> (mix & 31)) - (Integer.reverseBytes(val) ^ seedRot);
            current = step + ((mix + step) * 787 - Integer.rotateRight(seedRot, val & 31));
            int j = 4;
            // Each pass overwrites mix, so the surviving value comes from the last pass, where j
            // is 0: (seedRot * seedRot) ^ seedRot.
            while (j-- > 0) {
                mix = seedRot * seedRot ^ seedRot >> (j & 31);
            }
            // The cast value shifted left 32 fills the high half, and seedRot & 0xFFFFFFFFL,
            // zero-extended, fills the low half. The halves do not overlap, so the XOR joins them.
            // Subtracting from accum wraps on overflow.
            accum -= (long) (Integer.rotateLeft(seedRot, 12) - current ^ mix) << 32 ^ seedRot & 0xFFFFFFFFL;
            hashes[i] = accum;
        }
        return hashes;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row's capped prefix from
     * its last element back to its first. Null rows are skipped without touching the state, so
     * {null, r} and {r} hash alike. A null or empty outer array returns the packed starting words,
     * which depend only on state.
     */
    public long hashNested(int[][] rows) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int seedWord = 693900535;
        int seedAlt = reversedBytes ^ 0x295C14F7;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int length = Math.min(row.length, 16);
            for (int j = 0; j < length; j++) {
                int[] mixers = new int[4];
                // For a row of 20 ints, length is 16 and j from 0 to 15 reads indices 15 down to
                // 0, so elements past index 15 never count.
                int element = rows[i][length - 1 - j];
                mixers[0] = seedWord ^ element;
                mixers[1] = Integer.bitCount(seedWord) ^ mix;
                mixers[2] = this.state + mix;
                mixers[3] = Integer.rotateLeft(seedAlt, seedWord & 31);
                // Each pass folds the top set bit of one mixer into seedAlt. Only mixers[0]
                // carries the element, through seedWord ^ element.
                for (int k = 0; k < 4; k++) {
                    seedAlt ^= Integer.highestOneBit(seedAlt) ^ seedWord ^ (Integer.highestOneBit(mixers[k]) ^ seedWord);
                }
                // This evaluates as ((element | mix) ^ (mix & 0x5b)) & 3. The two low bits select
                // which word the switch updates.
                int pick = ((element | mix) ^ mix & 0x5b) & 3;
                switch (pick) {
                    case 0:
                        mix -= seedWord ^ seedAlt;
                        break;
                    case 1:
                        mix ^= seedAlt + seedAlt - (seedWord - seedWord);
                        break;
                    case 2:
                        seedAlt = seedAlt & 0x168 ^ (seedAlt | mix);
                        break;
                    case 3:
                        seedAlt -= Integer.bitCount(this.state) ^ seedAlt;
                        break;
                    default:
                        seedWord -= (mix | seedWord) ^ mix & 0x40 ^ this.state * seedAlt;
                        break;
                }
                // After the switch, mix always takes a further update from seedAlt and seedWord,
                // so every branch still reaches mix.
                mix -= ((seedAlt | mix) ^ seedAlt & 0x135) - (seedAlt ^ seedWord);
                int field = this.state;
                int guess = seedWord - mix * field - (field ^ mix ^ seedAlt - seedAlt);
                // seedWord carries to the next element and across rows, which chains every element
                // into the final value.
                seedWord = (guess + seedAlt) * 307 - (mix >>> (guess & 31));
            }
        }
        // Packs the same way as the running-total methods: the rotated mix fills the high 32 bits
        // and seedWord, zero-extended, fills the low 32.
        return (long) (Integer.rotateLeft(seedWord, 14) + seedAlt ^ mix) << 32 ^ seedWord & 0xFFFFFFFFL;
    }

    /**
     * Post-processes IntMixer2's mixValue of the input, together with state, through three rounds.
     * A new IntMixer2 is created on every call.
     */
    public int mixInt(int value) {
        int scrambledMarkId = new IntMixer2().mixValue(value) ^ this.state;
        int partTwo = Integer.bitCount(scrambledMarkId) ^ 0x295C1289;
        int product = 693899913 * scrambledMarkId;
        int partThree = scrambledMarkId ^ partTwo;
        int partOne = product + (((this.state | partThree) ^ partThree & 0xf7) - (product + partTwo));
        // partOne does not change in the loop, so only partTwo and partThree evolve. Each round
        // compares partOne's arithmetic right shift against partThree as signed ints.
        for (int i = 0; i < 3; i++) {
            int shift = partThree & 31;
            if (partOne >> shift > partThree) {
                partThree -= (this.state ^ partTwo) - Integer.rotateRight(partThree, shift);
            } else {
                // partTwo += partThree - partTwo sets partTwo equal to partThree, and wrapping
                // does not change that.
                partTwo += partThree - partTwo;
            }
        }
        return partThree ^ Integer.rotateLeft(partOne, 13) ^ partTwo;
    }

    /**
     * Distributes up to 64 characters into three counters. Each character adds 1 to 4 to one
     * counter, so a 10-character string gives counts summing to between 10 and 40. A null or empty
     * string gives {0, 0, 0}.
     */
    public int[] bucketCounts(String value) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int partTwo = 693900000;
        int partOne = reversedBytes ^ 0x295C12E0;
        String safeValue = value == null ? "" : value;
        int cap = Math.min(safeValue.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < cap; i++) {
            char letter = safeValue.charAt(i);
            int twist = partOne - Integer.rotateRight(partTwo, mix & 31);
            mix ^= mix - letter - this.state * twist;
            int j = 1;
            // With j starting at 1 the body runs once, and j is 0 inside it.
            while (j-- > 0) {
                int field = this.state;
                if (partTwo * field > twist) {
                    partTwo ^= (twist ^ letter) - (field ^ mix);
                } else {
                    mix += (partTwo ^ j) + (partTwo - mix);
                }
            }
            partOne = twist - (partTwo >> (this.state & 31));
            // Masking with 0x7FFFFFFF clears the sign bit, so % 3 yields 0 to 2 and never a
            // negative index. (partOne & 3) + 1 is the weight, from 1 to 4.
            buckets[((Integer.rotateLeft(partTwo, 29) + partOne ^ mix) & 0x7FFFFFFF) % 3] += (partOne & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters of value under a caller-given seed combined with state.
     * Characters past 64 do not change the result. A null value counts as empty, and the result
     * then comes from seedValue and state alone.
     */
    public int hashString(String value, int seedValue) {
        int seedWord = seedValue ^ this.state;
        int bits = Integer.bitCount(seedWord);
        int result = 693900152;
        int partOne = bits ^ 0x295C1378;
        String text = value != null ? value : "";
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            int shift = seedWord & 31;
            int stored = partOne + (seedWord >> shift ^ Integer.rotateLeft(partOne, shift));
            int rep = 4;
            // seedWord, c and result stay fixed inside this loop, so every pass computes the same
            // stored from them.
            while (rep-- > 0) {
                int folded = seedWord ^ c;
                stored = folded ^ (Integer.reverse(this.state) ^ seedWord ^ result + folded);
            }
            // The product wraps, so the branch depends on the wrapped signed value of (stored +
            // stored) * 913 rather than on stored's true size.
            if ((stored + stored) * 913 <= seedWord) {
                int field = this.state;
                result = Integer.rotateLeft(stored, field & 31) + (seedWord + field);
                seedWord ^= (seedWord | c) ^ seedWord & 0x2fb;
            } else {
                stored += seedWord * result + (seedWord - this.state);
            }
            // result ^ (bitCount(result) ^ result) reduces to bitCount(result), so the running
            // result restarts each step from its own popcount plus terms of stored and seedWord.
            result = (result ^ (Integer.bitCount(result) ^ result)) + (((stored | stored) ^ stored & 0x162) + (stored - seedWord));
            partOne = stored - (Integer.highestOneBit(c) ^ seedWord) ^ (Integer.rotateRight(result, c & 31) ^ (result + seedWord) * 785);
        }
        // + binds before ^: the code rotates result, adds partOne, then XORs with seedWord.
        return Integer.rotateLeft(result, 16) + partOne ^ seedWord;
    }

    /**
     * Returns the last index among the first 32 values whose scrambled chain matches target, or
     * -1. mixed stays at state ^ target throughout. Each candidate enters current only through its
     * lowest set bit and through the shift amount candidate & 31.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = this.state ^ target;
        int current = Integer.reverseBytes(mixed) ^ 0x295C125B;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            int step = current - ((Integer.highestOneBit(693899867) ^ 0x295C125B) - (Integer.lowestOneBit(candidate) ^ 0x295C125B));
            Integer.reverse(693899867);
            for (int n = 0; n < 2; n++) {
                step -= step * 693899867 ^ (Integer.lowestOneBit(step) ^ step);
            }
            // Shifting mixed by candidate & 31 means candidates that agree in their low five bits
            // shift it alike.
            int shifted = step + (mixed << (candidate & 31) ^ (mixed + mixed) * 675);
            current = shifted - ((mixed | shifted) ^ mixed & 0xf2);
            // The left side is a fixed rotated constant XOR mixed XOR current, so a match needs
            // current to equal that constant XOR state.
            if ((Integer.rotateLeft(693899867, 6) ^ mixed ^ current) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Fills an array of min(length, 32) words from mix, secondary and value as they evolve per
     * position, then orders it by selection sort, descending when requested. A null or empty input
     * gives an empty array.
     */
    public int[] sortedInts(int[] items, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int secondary = 693900755;
        int value = reversed ^ 0x295C15D3;
        int safeLength = items == null ? 0 : Math.min(items.length, 32);
        int[] sortedValues = new int[safeLength];
        for (int n = 0; n < safeLength; n++) {
            int item = items[n];
            secondary ^= value - this.state - (mix - value);
            mix += Integer.highestOneBit(secondary) ^ mix ^ value - this.state;
            int j = 4;
            while (j-- > 0) {
                // (mix | mix) ^ (mix & 0x11) is mix with bits 0 and 4 cleared. That value is
                // compared with secondary.
                if (((mix | mix) ^ mix & 0x11) == secondary) {
                    mix += mix - this.state;
                } else {
                    secondary -= (Integer.reverse(secondary) ^ mix) + Integer.rotateLeft(value, this.state & 31);
                }
            }
            for (int g = 0; g < 2; g++) {
                value = (value + (mix - mix) + secondary) * 323;
            }
            // >>> shifts in zeros, so the amount subtracted is never negative when the shift is
            // nonzero.
            value -= secondary >>> (value & 31);
            sortedValues[n] = Integer.rotateLeft(secondary, 25) ^ mix ^ value;
        }
        // selection sort, largest first when descending
        for (int fill = 0; fill < safeLength; fill++) {
            // Each pass finds the smallest remaining element, or the largest when descending, from
            // fill onward and swaps it into place. Swapping an element with itself is harmless. n
            // elements take n(n-1)/2 comparisons, which is 496 at the cap of 32.
            int swapIndex = fill;
            for (int next = fill + 1; next < safeLength; next++) {
                // The strict comparison keeps the first of equal values as the pick. Equal ints
                // are indistinguishable, so the output is fully determined.
                if (descending ? sortedValues[next] > sortedValues[swapIndex] : sortedValues[next] < sortedValues[swapIndex]) {
                    swapIndex = next;
                }
            }
            int tmpSwap = sortedValues[fill];
            sortedValues[fill] = sortedValues[swapIndex];
            sortedValues[swapIndex] = tmpSwap;
        }
        return sortedValues;
    }

    /**
     * Produces a list of min(64, max(0, loops)) packed longs, so zero or negative loops give an
     * empty list. The raw loops also seeds mixed, so loops = 64 and loops = 100 both give 64 items
     * but with different values.
     */
    public List<Long> hashSequence(int loops) {
        int mixed = this.state ^ loops;
        int bits = Integer.bitCount(mixed);
        int accum = 693900343;
        int tail = bits ^ 0x295C1437;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, loops));
        for (int n = 0; n < iterations; n++) {
            int p = accum + (accum >>> (this.state & 31)) ^ mixed;
            // XOR with lowestOneBit(mixed) leaves p unchanged only when that bit is zero. mixed
            // never changes in the loop, so this branch runs on every step when mixed is nonzero
            // and on none when it is zero.
            if ((Integer.lowestOneBit(mixed) ^ p) != p) {
                tail ^= p & 0x19 ^ (p | mixed);
                p = mixed + mixed;
            } else {
                tail += this.state + tail + (p + mixed);
            }
            accum = Integer.rotateLeft(mixed, p & 31);
            // The high half holds rotateLeft(accum, 22) + tail, XORed with mixed. The low half
            // holds accum, zero-extended.
            long per = (long) (Integer.rotateLeft(accum, 22) + tail ^ mixed) << 32 ^ accum & 0xFFFFFFFFL;
            out.add(per);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose final scramble equals target. It
     * returns -1 when nothing matches and for a null or empty array. mixed is rewritten on every
     * step, so the switch path varies by position.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mixed = this.state ^ target;
        int reversedBytes = Integer.reverseBytes(mixed);
        int accum = 693900289;
        int stageOne = reversedBytes ^ 0x295C1401;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < n; i++) {
            int element = values[i];
            int field = this.state;
            int base = stageOne - ((accum | stageOne) ^ accum & 0x37e ^ (mixed ^ field)) - (accum * field ^ accum - mixed);
            // mixed ^ mixed is zero, so this XORs mixed with its own arithmetic right shift by its
            // low five bits.
            mixed ^= (mixed >> (mixed & 31)) + (mixed ^ mixed);
            // Two bits of ((mixed | field) ^ (mixed & 0x159)) choose one of four updates to accum,
            // base or mixed.
            int path = ((mixed | field) ^ mixed & 0x159) & 3;
            switch (path) {
                case 0:
                    accum ^= element * accum ^ (base ^ field);
                    break;
                case 1:
                    base ^= accum ^ accum;
                    break;
                case 2:
                    mixed ^= accum * mixed;
                    break;
                case 3:
                    base += (mixed + accum) * 725 - ((base | field) ^ base & 0x27c);
                    break;
                default:
                    mixed -= mixed - element;
                    break;
            }
            // stageOne and accum carry into the next element's base, so earlier elements that took
            // case 0 affect later comparisons.
            stageOne = (base + accum) * 465;
            accum ^= (field + accum) * 411;
            if ((Integer.rotateLeft(accum, 30) + stageOne ^ mixed) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Counts up to 32 keys, each tagged as its trimmed text plus a hex suffix from 0 to 1f taken
     * from the running mix. Equal tags are counted together in first-seen order. A null key counts
     * as empty text with hash 0. The suffix depends on every earlier key's hash, so the same key
     * can land in different tags at different positions.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int winner = 693900667;
        int reduced = reversed ^ 0x295C157B;
        int counts = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < counts; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int stage = mix + (reduced >> (mix & 31));
            // The key's hash enters only here, as a shift amount (hash & 31). Keys whose hashes
            // share their low five bits therefore move the state alike.
            mix = stage - ((reduced >> (hash & 31)) - winner * stage);
            winner += reduced << (mix & 31) ^ (winner ^ mix);
            for (int j = 0; j < 2; j++) {
                mix ^= reduced - mix;
                reduced ^= Integer.reverse(mix) ^ mix ^ (winner ^ winner);
            }
            String raw = keys[idx];
            // Trimming applies only to the tag. The hash above uses the untrimmed key, so " a" and
            // "a" share tag text but mix differently.
            String prefix = raw == null ? "" : raw.trim();
            int segment = (Integer.rotateLeft(winner, 18) ^ mix ^ reduced) & 31;
            // toHexString of a value from 0 to 31 gives one or two digits. Distinct text and
            // suffix pairs such as "a" + "1f" and "a1" + "f" therefore make the same tag and are
            // counted together.
            String tagged = prefix + Integer.toHexString(segment);
            freq.put(tagged, freq.getOrDefault(tagged, 0) + 1);
        }
        return freq;
    }

    /**
     * Keeps a running total over up to 32 ints, subtracting one packed word per element.
     * outputs[index] holds the total after that element, and a null or empty input gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int cascade = 693900244;
        int stage = reversed ^ 0x295C13D4;
        int total = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] outputs = new long[total];
        long sum = 0L;
        int index = 0;
        while (index < total) {
            int value = numbers[index];
            int j = 3;
            while (j-- > 0) {
                // Three passes alternate: mix grows by cascade * stage, and then cascade becomes
                // mix squared for the next pass.
                mix += cascade * stage;
                cascade = mix * mix;
            }
            int shift = value & 31;
            int grow = mix + ((cascade + stage) * 809 - (cascade << shift));
            int folded = grow - (Integer.rotateLeft(stage, stage & 31) - (grow ^ grow));
            mix = folded ^ stage + folded;
            // Signed comparison of stage shifted right by value & 31 against value. For example,
            // value 33 shifts by 1 and is then compared as 33.
            if (stage >> shift < value) {
                int partial = mix - ((this.state + cascade) * 873 - (cascade ^ mix));
                mix = partial - ((Integer.bitCount(stage) ^ stage) + cascade * partial);
            } else {
                stage -= mix - stage + (cascade - this.state);
            }
            sum -= (long) (Integer.rotateLeft(cascade, 16) ^ mix ^ stage) << 32 ^ cascade & 0xFFFFFFFFL;
            outputs[index] = sum;

            index++;
        }
        return outputs;
    }

    /**
     * Follows the same contract as digestEntries: the key is prefix + String.valueOf(key) + a hex
     * suffix, and the value passes through String.valueOf. Source order is kept, a null map gives
     * an empty map, a null prefix counts as empty, and a later duplicate key overwrites the
     * earlier value. Here the suffix chain runs through n and mix carried across entries.
     */
    public Map<String, String> digestEntriesLinked(Map<String, String> src, String tagPrefix) {
        int mix = this.state;
        int n = 0x295C11F8 ^ Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pfx = tagPrefix == null ? "" : tagPrefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int r = (mix + n) * 145 - (mix << (this.state & 31));
            // - binds before &, so the rotation amount is (n - (bitCount(hash) ^ n)) & 31, always
            // between 0 and 31.
            n = Integer.rotateRight(mix, n - (Integer.bitCount(hash) ^ n) & 31);
            int q = r + ((hash + n) * 327 - Integer.rotateLeft(r, n & 31));
            // mix takes the square of n before the loop below changes n.
            mix = n * n;
            for (int k = 0; k < 2; k++) {
                // The shift is arithmetic. For n = -1, -1 >> 31 is -1, so n becomes 0, and the
                // second pass leaves 0 unchanged.
                n -= n >> (n & 31);
            }
            String composite = pfx + key + Integer.toHexString(Integer.rotateLeft(q, 27) + n ^ mix);
            out.put(composite, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same length rule as hashSequence: min(64, max(0, loops)) packed longs, with the
     * raw loops seeding mixed. rev counts down from size - 1 to 0 and enters gamma and mixed, so
     * every item depends on the total length.
     */
    public List<Long> hashSequenceAlt(int loops) {
        int mixed = this.state ^ loops;
        int bits = Integer.bitCount(mixed);
        int beta = 693900085;
        int gamma = bits ^ 0x295C1335;
        List<Long> out = new ArrayList<>();
        int sequenceSize = Math.min(64, Math.max(0, loops));
        for (int i = 0; i < sequenceSize; i++) {
            int rev = sequenceSize - 1 - i;
            int spread = beta ^ (Integer.bitCount(this.state) ^ mixed ^ gamma >> (gamma & 31));
            int u2 = mixed + (gamma - mixed);
            beta = spread ^ u2 + gamma;
            int j = 2;
            // The do-while with j = 2 runs twice: --j gives 1, which continues, then 0, which
            // stops.
            do {
                if ((gamma ^ beta) < 12) {
                    gamma += (gamma ^ gamma) - (Integer.highestOneBit(this.state) ^ beta);
                } else {
                    beta = (gamma ^ u2) + (gamma >> (this.state & 31));
                }
            } while (--j > 0);
            // The sign of state ^ beta picks the form. A positive value takes (beta * rev) ^ (beta
            // - rev); zero or negative takes the other expression.
            gamma = (this.state ^ beta) > 0 ? beta * rev ^ beta - rev : (gamma + beta) * 203 - beta * beta ^ gamma;
            mixed = beta + rev;
            long packed = (long) (Integer.rotateLeft(beta, 23) - gamma ^ mixed) << 32
                    ^ beta & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 16 blocks of up to 16 ints, in forward order, into one long. Null blocks are
     * skipped without changing state. mix2 is fixed after setup and only salts each step.
     */
    public long hashNestedAlt(int[][] blocks) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int accum = 693900152;
        int mix2 = reversed ^ 0x295C1378;
        int n = blocks == null ? 0 : Math.min(blocks.length, 16);

        for (int i = 0; i < n; i++) {
            int[] block = blocks[i];
            if (block == null) {
                continue;
            }
            int m = Math.min(block.length, 16);

            for (int j = 0; j < m; j++) {
                int element = blocks[i][j];
                // accum ^ accum is zero, so e is accum - state * accum in wrapping arithmetic.
                int e = accum - (this.state * accum ^ (accum ^ accum));
                for (int it = 0; it < 4; it++) {
                    mix = (mix + this.state) * 555 ^ e + mix;
                }
                // Precedence groups this as e ^ ((reverseBytes(mix) ^ e) - (mix2 + mix2)) ^ (mix ^
                // element). The element enters accum here and reaches mix on the next line.
                accum = e ^ (Integer.reverseBytes(mix) ^ e) - (mix2 + mix2) ^ (mix ^ element);
                mix ^= (mix2 ^ accum) - ((element | accum) ^ accum & 0x304);
            }
        }
        return (long) (Integer.rotateLeft(accum, 29) ^ mix ^ mix2) << 32
                ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to an int by XORing
     * its high and low halves, so 0x0000000100000002 and 0x0000000200000001 both fold to 3 and
     * affect the hash identically.
     */
    public long hashLongs(long[] arr) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int q = 693900704;
        int p = reversedBytes ^ 0x295C15A0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            p = q ^ folded;
            // (p | p) ^ (p & 0x2a7) is p with the bits of 0x2a7 cleared. That value is compared
            // with folded.
            if (((p | p) ^ p & 0x2a7) == folded) {
                p = (mix + q) * 387 ^ p;
                mix = Integer.rotateRight(p, this.state & 31);
            } else {
                q += mix - this.state + q * folded;
            }
            // * binds before ^, so q becomes q ^ (p * q) ^ ((folded + p) * 143).
            q = q ^ p * q ^ (folded + p) * 143;
            int field = this.state;
            mix = (mix ^ (mix * field ^ q + field)) + (q - field);
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateRight(q, p & 31);
            }
        }
        return (long) (Integer.rotateLeft(q, 21) + p ^ mix) << 32
                ^ q & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters over five bins, each character adding 1 to 4 to one bin. Null or
     * empty text gives all zeros. A character enters only as the shift e & 31 in mods[0], so texts
     * whose characters agree in their low five bits, such as "A" and "a", give equal bins.
     */
    public int[] charBuckets(String text) {
        int base = this.state;
        int spread = Integer.bitCount(base) ^ 0x295C13E9;
        String safe = text != null ? text : "";
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < limit; i++) {
            int[] mods = new int[4];
            char e = safe.charAt(i);
            int q = spread ^ (Integer.lowestOneBit(base) ^ 0x295C13E9);
            mods[0] = base << (e & 31);
            mods[1] = 0;
            mods[2] = (base | base) ^ base & 0x13b;
            mods[3] = base ^ q;
            for (int k = 0; k < 4; k++) {
                // Each pass adds base rotated by one mixer's low five bits, so base changes four
                // times per character.
                base += Integer.rotateLeft(base, mods[k] & 31);
            }
            spread = (q << (q & 31)) - Integer.rotateLeft(base, base & 31);
            base -= spread - spread;
            // The sign bit is cleared before % 5, so the index always lies between 0 and 4.
            int addIdx = ((Integer.rotateLeft(693900265, 20) ^ base ^ spread) & 0x7FFFFFFF) % 5;
            bins[addIdx] += (spread & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 keys tagged as trimmed text plus a hex suffix from 0 to 1f, merging equal
     * tags in first-seen order. A null key counts as empty text with hash 0. r, w and mix carry
     * over, so a key's suffix depends on every earlier key.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int r = 693900176;
        int w = reversedBytes ^ 0x295C1390;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String k = keys[idx];
            int h = k == null ? 0 : k.hashCode();
            r -= Integer.bitCount(h) ^ w;
            int t = 3;
            while (t-- > 0) {
                // The doubled-and-scaled r wraps, so which branch runs follows the wrapped signed
                // product compared with mix.
                if ((r + r) * 941 >= mix) {
                    mix += ((mix | r) ^ mix & 0x215) - w * h;
                } else {
                    w += (mix + r) * 195;
                }
            }
            // (w | w) ^ (w & 0x305) is w with the bits of 0x305 cleared. Subtracting that from w
            // leaves only w's bits within 0x305.
            int u = w - ((w | w) ^ w & 0x305);
            w = u + (u >> (mix & 31));
            for (int s = 0; s < 4; s++) {
                int v = w - (((r | mix) ^ r & 0x3c8) - (w - h));
                w = v - (mix - s - (v + s));
            }
            String raw = keys[idx];
            String clean = raw == null ? "" : raw.trim();
            // The masked value lies between 0 and 31, giving a one- or two-digit suffix. As in
            // countTrimmedKeys, different text and suffix splits can form the same tag.
            String tag = clean + Integer.toHexString((Integer.rotateLeft(r, 21) - w ^ mix) & 31);
            freq.put(tag, freq.getOrDefault(tag, 0) + 1);
        }
        return freq;
    }

    /**
     * Combines two ints with state in a single branch. q enters only through bitCount(q ^ p ^
     * state), so for fixed p and state, any two q that give the same popcount of q ^ p ^ state
     * produce the same result.
     */
    public int combine(int p, int q) {
        int bits = Integer.bitCount(q ^ p ^ this.state);
        int s = 693899850;
        int r = bits ^ 0x295C124A;
        int w = -629244572 - (693899850 + p);
        if ((Integer.highestOneBit(p) ^ r) > p) {
            w ^= Integer.rotateLeft(r, 10);
            s = 693899850 + (Integer.lowestOneBit(r) ^ r);
        } else {
            // r ^= r ^ p sets r to p.
            r ^= r ^ p;
        }
        int v = s ^ ((w | p) ^ w & 0x197);
        // Precedence groups this as (rotateLeft((p | v) ^ (v & 0x2ce) ^ v, 1) + r) ^ w.
        return Integer.rotateLeft((p | v) ^ v & 0x2ce ^ v, 1) + r ^ w;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low 8 bits of a word mixed from key,
     * state and every earlier byte. Null or empty input gives an empty array. Bytes are signed, so
     * current enters the arithmetic as a value from -128 to 127.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mixed = key ^ this.state;
        int bits = Integer.bitCount(mixed);
        int accum = 693900222;
        int spread = bits ^ 0x295C13BE;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = bytes[i];
            for (int k = 0; k < 4; k++) {
                spread ^= mixed * spread;
                mixed -= (spread + mixed) * 677 - ((mixed | accum) ^ mixed & 0x329);
            }
            mixed ^= accum - current;
            // The selector is the low two bits of accum * mixed, and default takes 3.
            switch (accum * mixed & 3) {
                case 0:
                    mixed = (mixed ^ this.state) + (spread + spread) * 491;
                    break;
                case 1:
                    accum += (accum | accum) ^ accum & 0x19e;
                    break;
                case 2:
                    spread = spread * this.state - ((mixed | current) ^ mixed & 0x350);
                    break;
                default:
                    spread = mixed + current - ((mixed | accum) ^ mixed & 0x2e9);
                    break;
            }
            spread = spread - (spread + spread - (current + accum) * 369) ^ accum - mixed + (accum ^ accum);
            // The byte cast keeps only the low 8 bits of the combined word.
            result[i] = (byte) (Integer.rotateLeft(accum, 25) ^ mixed ^ spread);
        }
        return result;
    }

    /**
     * Maps up to 32 ints position by position to scrambled ints. mix and spread carry over, so
     * each output depends on every earlier input. Null or empty input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.state;
        int spread = Integer.bitCount(mix) ^ 0x295C130E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int step = spread - (mix + (spread ^ 0x295C130E)) + (Integer.reverseBytes(value) ^ spread);
            mix = ((value | step) ^ step & 0x2a9) + (step & 0x2df ^ (step | step));
            for (int k = 0; k < 3; k++) {
                // The constant shifted right is never negative, so with k = 0 the else branch
                // always runs.
                if (693900046 >> (mix & 31) < k) {
                    spread -= 693899532;
                } else {
                    mix = mix - 693900046 - mix * 693900046;
                }
            }
            // Each output is a fixed rotated constant XORed with the carried mix and spread.
            result[n] = Integer.rotateLeft(693900046, 16) ^ mix ^ spread;
        }
        return result;
    }

    /**
     * Blends two ints with state in one pass. second enters only through mixed = second ^ first ^
     * state, while first also enters right directly, so swapping the arguments generally changes
     * the result.
     */
    public int combineAlt(int first, int second) {
        int mixed = second ^ first ^ this.state;
        int reversed = Integer.reverse(mixed);
        int accum = 693900221;
        int spread = reversed ^ 0x295C13BD;
        // - binds before &, so pick is (spread - state) & 3. The values 2 and 3 both take the last
        // branch.
        int pick = spread - this.state & 3;
        if (pick == 0) {
            spread ^= spread + spread;
        } else if (pick == 1) {
            mixed = ((mixed | 0x295C13BD) ^ 0x2d) + (mixed - mixed);
        } else {
            accum = (Integer.bitCount(693900221) ^ spread) - (spread + mixed) * 747;
        }
        int step = (mixed ^ this.state * mixed) + (spread << (spread & 31));
        int left = spread ^ step * accum - (spread ^ accum);
        int right = step ^ (Integer.highestOneBit(step) ^ left) - (first + step) * 663;
        // The parts are grouped as ((left + right) * 485 + (accum >> (state & 31))) ^ left.
        int folded = (left + right) * 485 + (accum >> (this.state & 31)) ^ left;
        return right ^ Integer.rotateLeft(accum, 16) - folded;
    }

    /**
     * Keeps a running total over up to 32 ints, subtracting one packed word per element, so
     * hashes[n] reflects elements 0 through n. Null or empty input gives an empty array.
     */
    public long[] cumulativeMixes(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int accum = 693899796;
        int current = reversed ^ 0x295C1214;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[count];
        long total = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int j = 3;
            while (j-- > 0) {
                // The product wraps, so the first branch depends on the signed wrapped value being
                // below 25.
                if ((current + accum) * 883 < 25) {
                    current ^= (this.state ^ accum) + Integer.rotateLeft(accum, mix & 31);
                } else {
                    mix -= mix - mix;
                }
            }
            // The element enters here, in value ^ accum, and reaches mix and accum through step.
            current += accum - mix + (value ^ accum);
            int step = mix ^ (Integer.lowestOneBit(accum) ^ accum) - (current + accum);
            accum -= current >>> (current & 31);
            mix = (step ^ accum) + (accum - current);
            total -= (long) (Integer.rotateLeft(accum, 9) + current ^ mix) << 32 ^ accum & 0xFFFFFFFFL;
            hashes[n] = total;
        }
        return hashes;
    }

    /**
     * Works like cumulativeMixes but adds each packed word, so hashes[n] is the wrapping sum of
     * the words for elements 0 through n.
     */
    public long[] accumulatedHashes(int[] values) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693899809;
        int current = reversedBytes ^ 0x295C1221;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[count];
        long total = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int step = current ^ ((current | current) ^ current & 0x2b0 ^ (mix ^ value));
            accum += mix + step;
            int spread = step ^ value ^ (Integer.lowestOneBit(value) ^ accum);
            int j = 4;
            // Each pass overwrites accum from the current spread, so only the last spread shapes
            // accum after the loop.
            while (j-- > 0) {
                spread -= mix * spread;
                accum = (spread + spread) * 557;
            }
            int shift = value & 31;
            current = spread - Integer.rotateLeft(mix, shift);
            // The low two bits of lowestOneBit(mix) ^ accum choose the branch, and default covers
            // 2 and 3.
            switch ((Integer.lowestOneBit(mix) ^ accum) & 3) {
                case 0:
                    mix ^= Integer.rotateLeft(mix, shift);
                    break;
                case 1:
                    accum = (value + mix) * 49;
                    break;
                default:
                    accum ^= Integer.rotateLeft(accum, current & 31) + accum * accum;
                    break;
            }
            total += (long) (Integer.rotateLeft(accum, 29) ^ mix ^ current) << 32 ^ accum & 0xFFFFFFFFL;
            hashes[n] = total;
        }
        return hashes;
    }

    /**
     * Like sortedInts, fills min(length, 32) words and sorts them ascending or descending by
     * selection sort. Here each item folds into accum, so every word depends on the items up to
     * its position.
     */
    public int[] sortedMixes(int[] items, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int accum = 693900522;
        int current = bits ^ 0x295C14EA;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int[] sortedValues = new int[count];
        for (int n = 0; n < count; n++) {
            int item = items[n];
            // (mix & 0x220) ^ mix is mix with the bits of 0x220 cleared.
            mix = mix & 0x220 ^ (mix | mix);
            int field = this.state;
            int step = current - (accum * field ^ ((current | accum) ^ current & 0x169));
            accum ^= accum - item + (mix ^ field);
            current = step & 0x297 ^ (step | accum);
            int sum = mix + current;
            int j = 3;
            // The selector is the low two bits of sum * 689, and cases 0 to 3 cover those values.
            switch (sum * 689 & 3) {
                case 0:
                    current = accum - current ^ (Integer.bitCount(accum) ^ mix);
                    break;
                case 1:
                    accum ^= item + current;
                    break;
                case 2:
                    current += Integer.rotateLeft(accum, current & 31) - sum;
                    break;
                case 3:
                    int diff = accum - current;
                    mix += diff - diff;
                    break;
                default:
                    accum += field * mix;
                    break;
            }
            // The do-while starts at j = 3 and runs three times, with j equal to 3, 2 and 1 in the
            // body.
            do {
                if (Integer.rotateLeft(mix, j & 31) > mix) {
                    current ^= current >> (mix & 31) ^ accum + current;
                } else {
                    mix += accum - current + (current ^ mix);
                }
            } while (--j > 0);
            sortedValues[n] = Integer.rotateLeft(accum, 16) - current ^ mix;
        }
        // selection sort, largest first when descending
        for (int fill = 0; fill < count; fill++) {
            int swapIndex = fill;
            for (int next = fill + 1; next < count; next++) {
                if (descending ? sortedValues[next] > sortedValues[swapIndex] : sortedValues[next] < sortedValues[swapIndex]) {
                    swapIndex = next;
                }
            }
            int tmpSwap = sortedValues[fill];
            sortedValues[fill] = sortedValues[swapIndex];
            sortedValues[swapIndex] = tmpSwap;
        }
        return sortedValues;
    }

    /**
     * Spreads up to 64 characters over nine bins, each adding 1 to 4. Null or empty text gives all
     * zeros, and accum, mix and current carry across characters.
     */
    public int[] spreadBuckets(String text) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693900390;
        int current = reversedBytes ^ 0x295C1466;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < limit; i++) {
            char letter = safe.charAt(i);
            accum = (accum + mix) * 959;
            for (int k = 0; k < 4; k++) {
                accum ^= Integer.reverse(current) ^ current;
            }
            mix -= (current + current) * 49;
            // The character enters as letter * mix, so its effect scales with the running mix.
            current += letter * mix - (accum - mix);
            // Masking the sign bit keeps % 9 between 0 and 8, and (current & 3) + 1 is the weight
            // from 1 to 4.
            bins[((Integer.rotateLeft(accum, 19) + current ^ mix) & 0x7FFFFFFF) % 9] += (current & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 keys tagged as trimmed text plus a hex suffix from 0 to 1f, merging equal
     * tags in first-seen order. A null key counts as empty text with hash 0.
     */
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693900088;
        int current = reversedBytes ^ 0x295C1338;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int[] mixers = new int[4];
            accum ^= Integer.highestOneBit(mix) ^ mix;
            mixers[0] = accum + mix;
            mixers[1] = (current + hash) * 313;
            mixers[2] = Integer.rotateRight(mix, hash & 31);
            mixers[3] = Integer.bitCount(accum) ^ accum;
            // Four passes fold one mixer each into accum, scaled by current. mixers[1] and
            // mixers[2] carry the key's hash.
            for (int k = 0; k < 4; k++) {
                accum = (accum ^ current) + mixers[k] * current;
            }
            current = Integer.reverse(current - this.state * mix) ^ mix;
            mix ^= hash * mix - ((mix | current) ^ mix & 0x1a7);
            String raw = keys[idx];
            // The suffix uses (rotateLeft(accum, 30) + current) ^ mix, masked to five bits.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(accum, 30) + current ^ mix) & 31);
            freq.put(tag, freq.getOrDefault(tag, 0) + 1);
        }
        return freq;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks, so the chunks
     * concatenated in list order spell those characters reversed. Null or empty text gives an
     * empty list, and no chunk is ever empty.
     */
    public List<String> splitReversed(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int accum = 693900250;
        int current = bits ^ 0x295C13DA;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char letter = safe.charAt(limit - 1 - i);
            int step = Integer.rotateRight(current, accum & 31) - (mix + current);
            current += step - letter;
            int folded = step - ((Integer.reverseBytes(this.state) ^ current) + Integer.rotateLeft(accum, letter & 31));
            mix = folded - (folded ^ letter);
            int j = 4;
            while (j-- > 0) {
                // current - current is zero, so this tests mix == 0.
                if (current - current == mix) {
                    accum = current * letter;
                } else {
                    mix = mix * current ^ accum - j;
                }
            }
            builder.append(letter);
            // & 5 tests bits 0 and 2, and the chunk closes after this character when both are
            // clear.
            if (((Integer.rotateLeft(accum, 22) + current ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut still form a final chunk.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps up to 32 ints position by position to scrambled ints. mix, accum and current carry
     * over, so each output depends on every earlier input.
     */
    public int[] foldInts(int[] values) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693899874;
        int current = reversedBytes ^ 0x295C1262;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            mix = Integer.rotateRight(current, mix & 31);
            int step = current ^ (Integer.bitCount(value) ^ mix);
            int j = 1;
            while (j-- > 0) {
                // The ternary's condition is (state * step) <= mix. The first result is subtracted
                // when it holds and accum - step otherwise.
                accum -= this.state * step <= mix ? (Integer.reverse(mix) ^ accum) + (accum >> (value & 31)) : accum - step;
            }
            int doubled = mix | mix;
            int masked = mix & 0x2bc ^ doubled;
            // doubled ^ (mix & 0x3c3) is mix with the bits of 0x3c3 cleared. That value is
            // compared with accum.
            if ((doubled ^ mix & 0x3c3) != accum) {
                accum -= this.state + accum + (Integer.reverse(mix) ^ mix);
                mix = ((this.state | accum) ^ accum & 0x320) + (mix + mix);
            } else {
                masked += masked - value ^ (masked + masked) * 917;
            }
            // value * masked wraps, so large values shift accum modulo 2^32.
            accum -= value * masked;
            current = (Integer.reverse(masked) ^ masked) + (masked + masked) * 197 ^ masked;
            result[n] = Integer.rotateLeft(accum, 23) ^ mix ^ current;
        }
        return result;
    }

    /**
     * Spreads the first 64 characters, read last to first, over five bins with weights 1 to 4.
     * Null or empty text gives all zeros.
     */
    public int[] reverseBuckets(String text) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693900235;
        int current = reversedBytes ^ 0x295C13CB;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < limit; i++) {
            char letter = safe.charAt(limit - 1 - i);
            // The character enters twice, as letter ^ current and through reverseBytes of its int
            // value.
            mix = mix + (mix - current + (mix + mix)) + (letter ^ current ^ (Integer.reverseBytes(letter) ^ accum));
            int field = this.state;
            accum ^= field;
            int step = current - (mix + mix) * 575;
            int folded = step ^ (mix << (step & 31)) + (mix >> (field & 31));
            current = folded + ((mix | folded) ^ mix & 0x140 ^ (Integer.reverse(folded) ^ mix));
            bins[((Integer.rotateLeft(accum, 1) + current ^ mix) & 0x7FFFFFFF) % 5] += (current & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 keys tagged as trimmed text plus a hex suffix from 0 to 1f, merging equal
     * tags in first-seen order. A null key counts as empty text with hash 0.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693899919;
        int current = reversedBytes ^ 0x295C128F;
        int lim = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            Integer.rotateLeft(mix, hash & 31);
            for (int k = 0; k < 3; k++) {
                mix += current - mix - ((current | mix) ^ current & 0x195);
            }
            mix += Integer.reverse(this.state) ^ mix;
            int step = current - (Integer.bitCount(mix) ^ accum);
            // Precedence groups this as step + ((hash + step) ^ (mix << (step & 31))).
            current = step + (hash + step ^ mix << (step & 31));
            accum += (current >> (accum & 31)) - (Integer.reverseBytes(mix) ^ mix);
            String raw = keys[idx];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(accum, 2) + current ^ mix) & 31);
            freq.put(tag, freq.getOrDefault(tag, 0) + 1);
        }
        return freq;
    }

    /**
     * Walks up to the first 64 character positions and adds a weight from 1 to 4 to one of eleven
     * bins per position. Null or empty text gives all zeros.
     */
    public int[] weightedBuckets(String text) {
        int mix = this.state;
        int reversedBytes = Integer.reverseBytes(mix);
        int accum = 693900059;
        int current = reversedBytes ^ 0x295C131B;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int[] mixers = {Integer.rotateRight(current, mix & 31), mix >> (this.state & 31)};
            for (int k = 0; k < 2; k++) {
                current = current + accum + (mixers[k] + accum);
            }
            int step = current - (this.state * current + (Integer.reverseBytes(accum) ^ mix));
            mix -= Integer.rotateRight(accum, accum & 31);
            accum += step + accum;
            current = step ^ mix - accum + (accum + accum);
            // Masking the sign bit keeps % 11 between 0 and 10.
            bins[((Integer.rotateLeft(accum, 21) ^ mix ^ current) & 0x7FFFFFFF) % 11] += (current & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles one int with state, choosing a branch by the input's lowest set bit.
     */
    public int mixLowBits(int value) {
        int mixed = this.state ^ value;
        int spread = 0x295C13A5 ^ Integer.bitCount(mixed);
        int rotated = mixed ^ Integer.rotateRight(mixed, this.state & 31);
        int field = this.state;
        int accum = rotated + (spread - field + (field + spread));
        int current = spread - (spread + accum) * 677;
        // lowestOneBit is zero or a power of two, so & 3 leaves 1 for odd values, 2 when bit 1 is
        // the lowest set bit, and 0 otherwise. For example, 6 gives 2, 8 gives 0 and 0 gives 0.
        int pick = Integer.lowestOneBit(value) & 3;
        int extra = 0;
        if (pick != 0) {
            if (pick == 1) {
                current += accum - current + (current ^ current);
            } else if (pick == 2) {
                current ^= current & 0x3ca;
            } else if (pick == 3) {
                extra = current ^ Integer.lowestOneBit(this.state);
            } else {
                accum -= current * accum - Integer.rotateRight(0, current & 31);
            }
        } else {
            // The pick-0 path replaces accum with values built from current and the raw input.
            accum = current * 417;
            accum -= value + current;
        }
        return Integer.rotateLeft(extra, 30) + current ^ accum;
    }

    /**
     * Produces min(64, max(0, loops)) packed longs, with the raw loops seeding mixed. rev runs
     * from count - 1 down to 0 and enters each step.
     */
    public List<Long> hashSequenceReversed(int loops) {
        int mixed = this.state ^ loops;
        int reversedBytes = Integer.reverseBytes(mixed);
        int accum = 693900027;
        int current = reversedBytes ^ 0x295C12FB;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, loops));
        for (int i = 0; i < count; i++) {
            int rev = count - 1 - i;
            int step = current ^ this.state + current;
            for (int k = 0; k < 4; k++) {
                // >>> shifts in zeros, so the shifted term is never negative, and
                // highestOneBit(rev) is 0 on the last item.
                mixed ^= (mixed >>> (this.state & 31)) - (Integer.highestOneBit(rev) ^ step);
                accum += Integer.rotateRight(accum, mixed & 31) + (mixed - this.state);
            }
            mixed += (Integer.highestOneBit(step) ^ accum) - rev * step;
            current = step ^ mixed * accum;
            out.add((long) (Integer.rotateLeft(accum, 12) + current ^ mixed) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Takes the gcd of two positive longs built from the arguments' absolute values and then mixes
     * it with scramble words. Casting to long before Math.abs keeps Integer.MIN_VALUE positive at
     * 2147483648.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int spread = Integer.reverse(mixed) ^ 0x295C1520;
        int accum = 0x295C1520 ^ (693900576 - this.state ^ mixed);
        int folded = Integer.reverse(accum) ^ mixed;
        int field = this.state;
        int current = spread + (folded ^ mixed * field);
        int result = mixed - (accum - field + (Integer.lowestOneBit(field) ^ mixed));
        int j = 2;
        while (j-- > 0) {
            if ((accum + current) * 269 >= accum) {
                result = Integer.rotateRight(current, first & 31);
            } else {
                current -= accum ^ current;
            }
        }
        // The selector takes two bits of accum ^ state, and 3 takes the last branch.
        int pick = (accum ^ this.state) & 3;
        if (pick != 0) {
            if (pick == 1) {
                accum = (result + result) * 75 ^ (this.state + current) * 501;
            } else if (pick == 2) {
                result ^= ((accum | current) ^ accum & 0x3b8) + (Integer.reverse(result) ^ result);
            } else {
                result += result * first;
            }
        } else {
            result += (result | result) ^ result & 0x3af;
        }
        // Each operand is at least 1, so right starts nonzero and the loop ends. For example,
        // first 2 with result & 0xff = 0 gives 3, and second 4 with accum & 0xff = 2 gives 7. Then
        // 3 % 7 = 3, 7 % 3 = 1 and 3 % 1 = 0 leave a gcd of 1.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (accum & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // the upper 32 bits of the gcd.
        return left ^ (result ^ Integer.rotateLeft(accum, 8) - current);
    }

    /**
     * Maps up to 32 ints position by position to scrambled ints, with mix, accum and current
     * carried across positions. Null or empty input gives an empty array.
     */
    public int[] shuffleInts(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int accum = 693899933;
        int current = bits ^ 0x295C129D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int step;
            // The product wraps, so the branch follows the signed wrapped value compared with
            // current.
            if ((mix + current) * 445 >= current) {
                // mix - (mix - current) equals current.
                step = mix - (mix - current);
                accum += current ^ step;
            } else {
                step = mix + (((this.state | accum) ^ accum & 0x221) - (accum + value));
            }
            int field = this.state;
            // * binds before &, so the selector is the low two bits of current * state.
            switch (current * field & 3) {
                case 0:
                    step ^= step * value;
                    break;
                case 1:
                    accum = ((current | step) ^ current & 0x4a) - current * step;
                    break;
                case 2:
                    current ^= Integer.lowestOneBit(accum) ^ current;
                    break;
                case 3:
                    accum = accum * accum + ((field | step) ^ step & 0x73);
                    break;
                default:
                    current = Integer.rotateLeft(accum, current & 31);
                    current ^= this.state * step;
                    break;
            }
            int folded = step - ((Integer.reverse(this.state) ^ step) - (accum >>> (accum & 31)));
            accum += current * accum;
            current ^= accum - value - (current + accum);
            mix = folded - ((current + current) * 875 - this.state * current);
            result[n] = Integer.rotateLeft(accum, 4) + current ^ mix;
        }
        return result;
    }

    /**
     * Maps up to 32 ints position by position to scrambled ints. Each value enters through value *
     * accum in step, and the carried words link the outputs.
     */
    public int[] blendInts(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int accum = 693900557;
        int current = bits ^ 0x295C150D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            current -= accum * accum ^ Integer.rotateLeft(mix, this.state & 31);
            // The low two bits of current ^ mix choose the branch, and default covers 2 and 3.
            switch ((current ^ mix) & 3) {
                case 0:
                    current = current - current + ((mix | mix) ^ mix & 0x263);
                    break;
                case 1:
                    accum += accum + mix + (Integer.reverseBytes(current) ^ current);
                    break;
                default:
                    mix = mix ^ mix ^ mix + current;
                    break;
            }
            int step = mix ^ value * accum;
            Integer.highestOneBit(accum);
            accum = current * step - (step + current ^ this.state + current);
            // step - step is zero, so mix becomes step.
            mix = step + (step - step);
            result[n] = Integer.rotateLeft(accum, 12) ^ mix ^ current;
        }
        return result;
    }

    /**
     * Groups up to the first 32 values, visited last to first, into buckets 0 to 7 of a TreeMap
     * iterated in ascending bucket order. Each group stores value ^ current rather than the raw
     * value, in visit order. Buckets that receive nothing are absent, and null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int accum = 693900365;
        int current = reversed ^ 0x295C144D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            // count - 1 - n starts from the last capped element, so the first element is the one
            // placed last.
            int value = values[count - 1 - n];
            int j = 2;
            do {
                int step = mix ^ accum - mix - ((mix | accum) ^ mix & 0x224);
                mix = step - (step + current) * 7;
            } while (--j > 0);
            current += this.state * accum;
            accum += (current + mix) * 31 + (mix + accum) * 725;
            int k = 1;
            while (k-- > 0) {
                if (Integer.rotateRight(accum, this.state & 31) != current) {
                    current -= Integer.lowestOneBit(value) ^ accum;
                } else {
                    accum += (mix + mix) * 843 + (this.state ^ mix);
                }
            }
            Integer.highestOneBit(mix + (mix - mix));
            mix = current + accum;
            // Masking the sign bit keeps % 8 between 0 and 7.
            int bucket = ((Integer.rotateLeft(accum, 21) - current ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on its first use and then appended to.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ current);
        }
        return groups;
    }
}
