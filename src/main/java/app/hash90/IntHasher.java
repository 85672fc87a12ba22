/*
 * Bundles deterministic integer-mixing routines that turn ints, longs, doubles, bytes, strings,
 * 2-D grids and string maps into hashes, running checksums, split points, bucket maps or
 * histograms. Each method starts from the seed field plus fixed constants and keeps its own local
 * round variables. It walks its input once, folding each element into those rounds. No method
 * assigns seed or keeps state between calls, so seed is the only shared value, and changing it
 * changes every result. Most inputs are capped (32 array elements, 64 characters, 16 by 16 grid
 * cells), and null arrays, strings or rows act as empty.
 */
package app.hash90;

import app.hash15.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Read throughout as the starting point and rotate/shift source of the mixing. It is public
     * and non-final, so assigning it from outside changes every later result of this instance.
     * With the default value, seed & 0x1f is 16 and Integer.bitCount(seed) is 7, which fixes many
     * of the shift amounts below.
     */
    public int seed = 538256;
    /**
     * Final and assigned only in the constructor.
     */
    public final long salt;

    public IntHasher() {
        salt = 185256988L;
    }

    /**
     * Scans at most the first 32 elements, folding each into three rounds seeded from seed ^
     * target. Returns the index of the last element whose round state hashes to target, or -1 when
     * none does or arr is null or empty. picked is overwritten on every match, so a later match
     * replaces an earlier one.
     */
    public int findHashIndex(int[] arr, int target) {
        int round0 = seed ^ target;
        int bitCount = Integer.bitCount(round0);
        int round1 = 185257105;
        int round2 = bitCount ^ 0xb0acc91;
        // Null counts as empty, and longer arrays are cut to 32, which bounds the work per call.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int picked = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int diff = round0 - v;
            int temp0 = round2 - (round1 * round0 + diff) - diff;
            int temp1 = round1 - Integer.rotateRight(round0, seed & 0x1f);
            round1 = temp1 - ((Integer.reverse(seed) ^ round0) + temp1 * v);
            round2 = temp0 ^ round1 - seed;
            // & binds before ^ and |, so this is ((round0 | round2) ^ (round0 & 0xea)) & 3, a
            // value 0..3. 0 mixes in the highest set bit of v, 1 adds a shifted and scaled round1
            // into round2, and 2 or 3 rebuild round0 from round1 and round2.
            int selector = ((round0 | round2) ^ round0 & 0xea) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    round0 = round1 - round2 + round1 * round1;
                } else {
                    round2 += (round1 >>> (round0 & 0x1f)) + (round1 + round1) * 871;
                }
            } else {
                round2 ^= Integer.highestOneBit(v);
            }
            // Tested after the element's own update, so element i takes part in the hash it is
            // compared against.
            if ((Integer.rotateLeft(round1, 23) ^ round0 ^ round2) == target) {
                picked = i;
            }
        }
        return picked;
    }

    /**
     * Returns one long per element, up to 32. out[i] is the wrapping sum of the 64-bit words
     * produced for elements 0..i, so each entry depends on all earlier ones and the last entry is
     * the total.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257969;
        int round1 = reversed ^ 0xb0acff1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A fresh three-slot mask per element. The low five bits of each slot become one shift
            // amount in the loop below.
            int[] mask = new int[3];
            int mixed = round1 ^ round1 * round1 + round0 * round0;
            mask[0] = state - mixed;
            int seedValue = seed;
            mask[1] = round0 << (seedValue & 0x1f);
            mask[2] = mixed - seedValue;
            // Three subtract-shift steps, round0 -= round0 << k with k = mask[j] & 0x1f in 0..31.
            // A shift of 0 gives round0 - round0, which sets round0 to 0.
            for (int j = 0; j < 3; j++) {
                round0 -= round0 << (mask[j] & 0x1f);
            }
            state = state + (mixed - v - (Integer.lowestOneBit(v) ^ state)) + mixed * mixed;
            round1 = Integer.rotateLeft(round0, round0 & 0x1f);
            // Starting at 1, this loop body runs exactly once. next is computed before the exit
            // test and then becomes the new remaining.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(round0) ^ state) == round1) {
                    round1 = seed + round0;
                } else {
                    round0 += (seed | round0) ^ round0 & 0x222;
                }
                remaining = next;
            }
            // Shift binds tighter than &, and & tighter than ^. So the high 32 bits come from the
            // mixed word and the low 32 from round0 read as unsigned. Adding to sum wraps on long
            // overflow.
            sum += (long) (Integer.rotateLeft(round0, 23) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. Every piece
     * therefore holds characters in reverse, and joining the pieces gives the reversed prefix; for
     * "abc" they join to "cba". A piece ends after any character where bits 1 and 2 of the mixed
     * word are both zero. No piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitByHash(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257148;
        int round1 = bitCount ^ 0xb0accbc;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int temp0 = round0 ^ (round1 ^ round0) - (state - state);
            int temp1 = state ^ (Integer.reverseBytes(round1) ^ state);
            int temp2 = temp0 ^ (temp0 << (round1 & 0x1f)) + (temp0 + ch) * 859;
            state = (seed + temp1) * 263 - Integer.rotateLeft(temp2, temp1 & 0x1f);
            round0 = temp2 - (round1 >> (ch & 0x1f));
            round1 -= Integer.rotateRight(round1, round0 & 0x1f) - (state - seed);
            sb.append(ch);
            // + binds before ^, so the tested word is (rotateLeft(round0, 14) + round1) ^ state,
            // masked with 6.
            if (((Integer.rotateLeft(round0, 14) + round1 ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end at a cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Uses the same cutting scheme as splitByHash but reads front to back, so the pieces joined in
     * order give back the first 64 characters unchanged. A cut follows each character where bit 1
     * of the mixed word is zero. Null or empty input gives a zero-length array.
     */
    public String[] splitTokens(String str) {
        int bitCount = Integer.bitCount(seed);
        int round0 = 185257859;
        int round1 = bitCount ^ 0xb0acf83;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mixed = (round0 + ch) * 175 ^ Integer.rotateLeft(round1, round1 & 0x1f);
            int shift = ch & 0x1f;
            round0 -= Integer.rotateLeft(round0, shift) ^ (round1 + ch) * 859;
            Integer.rotateRight(mixed, shift);
            // With the default seed the shift is 16, so each step is mixed += mixed << 16, adding
            // the low half into the high half. The sum wraps.
            for (int j = 0; j < 3; j++) {
                mixed += mixed << (seed & 0x1f);
            }
            sb.append(ch);
            // + binds before ^, so the tested word is mixed ^ (rotateLeft(round0, 2) + round1),
            // and only its bit 1 decides the cut.
            if ((2 & (mixed ^ Integer.rotateLeft(round0, 2) + round1)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int in two stages. It first passes u through IntMixer3.mixSingle from another
     * package, not this class's own mixSingle. It then folds that result with seed over three
     * conditional rounds and returns one int.
     */
    public int mixInt(int u) {
        int mixed = new IntMixer3().mixSingle(u);
        int round0 = seed ^ mixed;
        Integer.bitCount(round0);
        // zero is always 0, so round1 is Integer.bitCount(seed).
        int zero = round0 - round0;
        int round1 = zero + (Integer.bitCount(seed) ^ zero);
        int round2 = (round1 ^ round1 + 185257568 - mixed * 185257568) + (Integer.reverse(round0) ^ 0xb0ace60);
        // Runs three passes (remaining 3, 2, 1) and returns from inside the loop on the fourth
        // test, when remaining has reached 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Subtraction binds before ^: the result is round0 ^ (rotateLeft(constant, 23) -
                // round2).
                return round0 ^ Integer.rotateLeft(185257568, 23) - round2;
            }
            // The product can wrap; the signed comparison is against next, which is 2, 1 and then
            // 0.
            if ((round0 + round0) * 923 < next) {
                round0 -= Integer.lowestOneBit(round2) ^ round2;
            } else {
                round2 += round0 + round2;
            }
            remaining = next;
        }
    }

    /**
     * Combines two ints into one. u and v first enter together as v ^ u ^ seed. u is then used
     * again on its own in temp2 and in the branch test, while v is not used again.
     */
    public int combineHash(int u, int v) {
        int round0 = v ^ u ^ seed;
        int round1 = Integer.reverseBytes(round0) ^ 0xb0acdc6;
        Integer.rotateRight(185257414, u & 0x1f);
        Integer.rotateLeft(185257414, round1 & 0x1f);
        // Four XOR rounds on round0; round1 stays fixed during them.
        for (int i = 0; i < 4; i++) {
            round0 ^= (185257414 + round1) * 695 ^ (Integer.bitCount(round1) ^ round0);
        }
        int temp0 = round1 - 185257414 - (round1 >>> 6);
        int temp1 = temp0 - (((round1 | round0) ^ round1 & 0x33a) + ((temp0 | round0) ^ temp0 & 0x1b8));
        int temp2 = round0 - (temp1 + u);
        // & binds first, so the test is ((u | temp1) ^ (temp1 & 0x156)) > round1, a signed
        // comparison. When it holds, temp2 is remixed; otherwise round1 is updated.
        if (((u | temp1) ^ temp1 & 0x156) > round1) {
            int temp3 = (seed + temp2) * 845 ^ (temp2 + round1) * 327 ^ temp2;
            temp2 = temp3 - (Integer.rotateLeft(temp3, temp1 & 0x1f) - (temp3 + round1) * 653);
        } else {
            round1 ^= (round1 | temp2) ^ round1 & 0x112;
        }
        return Integer.rotateLeft(temp1, 29) ^ temp2 ^ round1;
    }

    /**
     * Counts weights into six buckets. Each of the first 64 characters, read last to first, adds
     * (round0 & 3) + 1, a value 1..4, to the bucket chosen by the masked word mod 6. The total
     * across buckets lies between len and 4 * len, so a 3-character string gives 3 to 12. Empty
     * input gives six zeros.
     */
    public int[] bucketHistogram(String str) {
        int state = seed;
        int round0 = Integer.bitCount(state) ^ 0xb0acce3;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int temp0 = round0 + (((round0 | ch) ^ round0 & 0x307) - (Integer.reverse(seed) ^ 0xb0acce3));
            int temp1 = temp0 ^ temp0 + temp0;
            int temp2 = temp1 + ((Integer.bitCount(ch) ^ temp1) - (185257187 - temp1));
            round0 = temp2 + (seed + temp2);
            state -= state - state;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int seedValue = seed;
                // next is 0 on the single pass, so round0 is reset from seed whenever ((state |
                // seed) ^ (state & 0x10a)) is positive.
                if (((state | seedValue) ^ state & 0x10a) > next) {
                    round0 = Integer.reverseBytes(seedValue) ^ 0xb0acce3;
                }
                remaining = next;
            }
            // & 0x7fffffff clears the sign bit, so % 6 yields 0..5 and never a negative index.
            buckets[((Integer.rotateLeft(185257187, 30) + round0 ^ state) & 0x7fffffff) % 6] += (round0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts the first 32 values into buckets 0..3 of a TreeMap, so keys come out ascending and
     * only buckets that received a value appear. Each list keeps input order and stores v ^
     * round1, with round1 being the running value at that step. Null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257612;
        int round1 = reversed ^ 0xb0ace8c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int temp0 = state + round0 * state;
            int temp1;
            // Chooses one of two ways to derive temp1, depending on whether round1 - temp0 equals
            // round0.
            if (round1 - temp0 != round0) {
                int seedValue = seed;
                temp1 = temp0 - ((round0 + round0) * 721 - (temp0 << (seedValue & 0x1f)));
                round0 ^= round1 >>> (seedValue & 0x1f);
            } else {
                temp1 = temp0 ^ (Integer.highestOneBit(seed) ^ round1);
            }
            Integer.rotateRight(temp1, round1 & 0x1f);
            state = seed + round1 + ((round0 | round0) ^ round0 & 0x32e);
            round0 ^= state * v;
            int bucket = ((Integer.rotateLeft(round0, 2) ^ state ^ round1) & 0x7fffffff) % 4;
            // Creates each bucket's list on first use.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the masked value, not v itself; getting v back needs the same round1.
            list.add(Integer.valueOf(v ^ round1));
        }
        return map;
    }

    /**
     * Hashes each of the first 32 values into an int, then selection-sorts those hashes in signed
     * order. The order is ascending, or largest first when descending is true. The returned array
     * holds the hashes, not the inputs, and its length is min(arr.length, 32).
     */
    public int[] sortHashes(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257067;
        int round1 = bitCount ^ 0xb0acc6b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // round0 is remixed before the common update only when v equals round0 rotated right
            // by round1 & 0x1f.
            if (Integer.rotateRight(round0, round1 & 0x1f) == v) {
                int temp0 = round0 - ((state | round0) ^ state & 0x2a7);
                round0 = temp0 - (round1 << (seed & 0x1f) ^ (state + temp0) * 99);
            }
            int product = round0 * state;
            int seedValue = seed;
            round1 = product ^ product >>> (seedValue & 0x1f);
            round0 = Integer.lowestOneBit(seedValue) ^ round1;
            out[i] = Integer.rotateLeft(round0, 8) ^ state ^ round1;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as the pick. The
                // comparison is signed, so ascending order puts {3, -1, 2} as {-1, 2, 3}.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i, the swap leaves the array unchanged.
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Works like prefixHashes but subtracts each element's 64-bit word from a running total.
     * out[i] is the negated, wrapped sum of the words for elements 0..i.
     */
    public long[] checksumLongsPrefix(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257264;
        int round1 = bitCount ^ 0xb0acd30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four pre-mix rounds per element, run before v is read.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                round0 ^= (round1 + state) * 679;
                round1 -= Integer.rotateLeft(round1, round0 & 0x1f);
                remaining = next;
            }
            // v is used only as the rotate amount v & 0x1f, so only its low five bits reach the
            // result; 3 and 35 give identical outputs.
            int temp0 = round1 - ((round0 + round1) * 423 + Integer.rotateRight(state, v & 0x1f));
            int seedValue = seed;
            round1 = temp0 - (state - seedValue + (state + temp0));
            round0 += round0 - round1 ^ seedValue * round1;
            state = round1 + round0;
            sum -= (long) (Integer.rotateLeft(round0, 6) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps one int to another with no data-dependent length. Three conditional rounds either
     * change round0 or round2, then three self-multiplying rounds change round0, and the final
     * value combines round3, round0 and round2.
     */
    public int scrambleInt(int u) {
        int round0 = seed ^ u;
        int round1 = Integer.reverseBytes(round0) ^ 0xb0acfa9;
        int temp0 = round1 + (Integer.rotateRight(round0, round0 & 0x1f) - round1 * round0);
        int round2 = temp0 + ((round0 + 185257897) * 451 - (temp0 + temp0) * 231);
        int round3 = 185257897 + (round2 + 185257897) * 319;
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int seedValue = seed;
            // & binds first. The signed test compares against next, which is 2, 1 and 0 across the
            // passes.
            if (((round2 | seedValue) ^ round2 & 0x12d) >= next) {
                round0 ^= (round3 + round3) * 145;
            } else {
                round2 += round0 - seedValue - (round3 ^ round0);
            }
            remaining = next;
        }
        Integer.highestOneBit(u);
        for (int i = 0; i < 3; i++) {
            // Each pass sets round0 ^= (2 * round0) * 423, wrapping on overflow.
            round0 ^= (round0 + round0) * 423;
        }
        return Integer.rotateLeft(round3, 2) ^ round0 ^ round2;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces. A piece ends after any
     * character where bits 0 and 2 of the mixed word are both zero. Joining the pieces gives back
     * the processed prefix, and null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257853;
        int round1 = bitCount ^ 0xb0acf7d;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int temp0 = round0 - Integer.rotateRight(round0, round0 & 0x1f);
            int temp1 = state * round1 ^ Integer.rotateRight(state, ch & 0x1f);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (round1 - round1 != 7) {
                    temp0 += (seed | temp1) ^ temp1 & 0x255;
                } else {
                    temp0 ^= (Integer.highestOneBit(round1) ^ round1) + ((round1 | temp1) ^ round1 & 0x2a4);
                }
                remaining = next;
            }
            state = temp1 - (Integer.rotateRight(temp1, temp1 & 0x1f) + (Integer.reverseBytes(temp0) ^ temp1));
            round0 = temp0 + ((round1 | temp0) ^ round1 & 0x37d ^ seed + state);
            sb.append(ch);
            // The mask 5 tests bits 0 and 2 of rotateLeft(round0, 7) ^ state ^ round1.
            if (((Integer.rotateLeft(round0, 7) ^ state ^ round1) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Distributes the first 32 values into buckets 0..5 of a TreeMap, storing each as v ^ round0
     * in input order. A selector from the mixed word chooses how mixed, scaled or round0 is
     * perturbed. A second test then decides how offset, and with it state, is formed.
     */
    public Map<Integer, List<Integer>> bucketizeValues(int[] arr) {
        int state = seed;
        int round0 = 0xb0accfe ^ Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int temp0 = round0 ^ Integer.rotateRight(round0, seed & 0x1f) - (round0 + v);
            int temp1 = temp0 + v;
            int shift = v & 0x1f;
            round0 = temp0 - (Integer.rotateRight(temp1, shift) - (Integer.reverseBytes(temp0) ^ temp0));
            int mixed = state ^ Integer.rotateLeft(temp1, shift) + (temp1 ^ round0);
            int scaled = (mixed + mixed) * 783;
            // Masked to 0..3.
            int selector = (scaled ^ mixed) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            round0 += (scaled ^ v) - (Integer.reverse(seed) ^ mixed);
                        } else {
                            scaled += seed ^ scaled;
                        }
                    } else {
                        int delta = (scaled | v) ^ scaled & 0x1e3 ^ Integer.rotateLeft(mixed, round0 & 0x1f);
                        mixed += delta;
                    }
                } else {
                    int delta = Integer.reverseBytes(round0) ^ scaled;
                    mixed += delta;
                }
            } else {
                mixed ^= round0 * v - (Integer.reverseBytes(v) ^ round0);
            }
            int offset;
            if (scaled + v != round0) {
                scaled += mixed + round0;
                // round0 - round0 is 0, so offset is -(round0 ^ v).
                offset = round0 - round0 - (round0 ^ v);
            } else {
                offset = mixed - scaled + Integer.rotateLeft(scaled, round0 & 0x1f);
            }
            state = mixed - offset;
            // The sign bit is cleared before % 6, so the key is in 0..5.
            int bucket = ((Integer.rotateLeft(scaled, 16) + round0 ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ round0));
        }
        return map;
    }

    /**
     * Builds a frequency map over the first 32 strings. Each key is the trimmed string (null read
     * as "") followed by a hex tag of 0..31 from the running hash, so "ab" with tag 26 becomes
     * "ab1a". Equal strings share a key only when their tags also match. LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257009;
        int round1 = reversed ^ 0xb0acc31;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int x = 0; x < n; x++) {
            String word = arr[x];
            int h;
            if (word == null) {
                h = 0;
            } else {
                // This hashes the untrimmed string, so " ab" and "ab" feed different values into
                // the mixing even though both keys begin with "ab".
                h = word.hashCode();
            }

            int remaining = 2;
            // Runs exactly twice.
            do {
                int temp0 = round1 - round1 - (round1 ^ Integer.reverseBytes(round1));
                round1 = Integer.rotateLeft(temp0, round0 & 0x1f) + temp0;
            } while (--remaining > 0);

            // * binds before &, so this is (round1 * round0) & 3.
            int selector = round1 * round0 & 3;
            int freq = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            round0 = (round1 | state) ^ round1 & 0x2af;
                        } else {
                            int delta = round1 * round1;
                            round0 -= delta;
                        }
                    } else {
                        int delta = round1 + h;
                        round0 -= delta;
                    }
                } else {
                    round0 += (round0 | round0) ^ round0 & 0x203;
                }
            } else {
                state += (seed + round0) * 173;
            }

            int temp1 = state - (round0 * state + ((state | round1) ^ state & 0x393));
            int temp2 = temp1 - ((round0 >> (seed & 0x1f)) + (temp1 ^ temp1));
            state = temp2 + (Integer.rotateRight(round1, h & 0x1f) ^ (temp2 ^ round1));
            int temp3 = round0 + seed ^ (h ^ round1);
            round0 = (temp3 ^ temp3) - (round1 + state);
            String s = arr[x];
            String base = (s == null) ? "" : s.trim();
            // Integer.toHexString of 0..31 gives one or two lowercase digits without padding: tag
            // 5 gives "5" and tag 17 gives "11". Because lengths differ, "a" with tag 17 and "a1"
            // with tag 1 both produce "a11" and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(round0, 31) + round1 ^ state) & 0x1f);
            Integer prev = map.get(key);
            if (prev != null) {
                // A new key starts at 1, and each repeat adds one.
                freq = 1 + prev.intValue();
            }
            map.put(key, freq);
        }
        return map;
    }

    /**
     * Folds at most a 16 by 16 block of the grid into one long, skipping null rows. Each row is
     * capped at 16 on its own, so ragged rows are fine. Cells are read right to left within a row.
     */
    public long checksum2D(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257864;
        int round1 = bitCount ^ 0xb0acf88;
        int rMax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rMax; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                // Reads from the end of the capped row: with cMax 3, c = 0, 1, 2 reads columns 2,
                // 1, 0.
                int v = grid[r][cMax - 1 - c];
                int seedValue = seed;
                // >> binds before &, so the selector is (round1 >> (seed & 0x1f)) & 3, in 0..3;
                // with the default seed the shift is 16.
                int selector = round1 >> (seedValue & 0x1f) & 3;
                if (selector != 0) {
                    if (selector != 1) {
                        if (selector != 2) {
                            if (selector != 3) {
                                round1 ^= state << (round0 & 0x1f);
                            } else {
                                round1 += round1 * state ^ round1 >>> (v & 0x1f);
                            }
                        } else {
                            round0 += Integer.rotateLeft(state, state & 0x1f);
                        }
                    } else {
                        int delta = (round0 + round1) * 823 - (state ^ round0);
                        state -= delta;
                    }
                } else {
                    int delta = (seedValue + round1) * 7 ^ round1 + round0;
                    state -= delta;
                }

                // & binds first, giving ((round1 | v) ^ (round1 & 0x317)) <= round0 as a signed
                // test.
                if (((round1 | v) ^ round1 & 0x317) <= round0) {
                    round0 += round0 + state;
                    state += Integer.bitCount(round1) ^ round0;
                } else {
                    round0 = (state | v) ^ state & 0x1dd;
                }

                int temp0 = round1 + ((v + round1) * 681 ^ round0 - round1);
                round1 = temp0 + (temp0 - round0);
                state += seed ^ round1;
            }
        }
        // The high half is rotateLeft(round0, 12) ^ state ^ round1, and the low half is round0 as
        // unsigned.
        return (long) (Integer.rotateLeft(round0, 12) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Buckets the first 32 values into keys 0..5, visiting them from index n-1 down to 0. Each
     * list therefore holds values in reverse input order, stored as v ^ round1 with the round1
     * just computed.
     */
    public Map<Integer, List<Integer>> groupByHashMod(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257572;
        int round1 = bitCount ^ 0xb0ace64;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int x = 0; x < n; x++) {
            int v = arr[n - 1 - x];
            int temp0 = round0 + (round1 >>> (state & 0x1f));
            int temp1 = temp0 ^ seed * state - temp0 * round1;
            state += round1 * state - temp1;
            // temp1 ^ (temp1 ^ state) equals state, so round0 takes state's new value.
            round0 = temp1 ^ (temp1 ^ state);
            int product = state * round1;
            // product ^ product is 0, so temp2 is round1.
            int temp2 = round1 ^ (product ^ product);
            round1 = temp2 * temp2 + (state << (temp2 & 0x1f));
            int bucket = ((Integer.rotateLeft(round0, 20) ^ state ^ round1) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ round1));
        }
        return map;
    }

    /**
     * Folds at most 16 by 16 grid cells into one long, row by row and left to right, skipping null
     * rows.
     */
    public long digest2D(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257587;
        int round1 = reversed ^ 0xb0ace73;
        int rMax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rMax; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                int v = grid[r][c];
                state ^= round1 - round1 + ((round1 | v) ^ round1 & 0x2d5);
                int temp0 = (round1 ^ round1) + (round1 >> (seed & 0x1f)) + round1;
                int remaining = 4;
                // Runs four times. The first branch XORs state with temp0 - temp0, which is 0.
                // Only a pass where seed + temp0 equals state changes anything, and it does so by
                // updating round0.
                do {
                    if (seed + temp0 != state) {
                        state ^= temp0 - temp0;
                    } else {
                        round0 ^= ((state | temp0) ^ state & 0x23a) - (Integer.highestOneBit(temp0) ^ state);
                    }
                } while (--remaining > 0);
                round0 += state * round0;
                round1 = round0 * round0 + (v ^ state);
            }
        }
        // + binds before ^: the high half is (rotateLeft(round0, 5) + round1) ^ state.
        return (long) (Integer.rotateLeft(round0, 5) + round1 ^ state) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Same contract as findHashIndex: returns the last index among the first 32 whose running hash
     * equals target, or -1, using different mixing.
     */
    public int findHashIndex3(int[] arr, int target) {
        int round0 = seed ^ target;
        int reversed = Integer.reverseBytes(round0);
        int round1 = 185257008;
        int round2 = reversed ^ 0xb0acc30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int picked = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            round0 -= Integer.reverseBytes(v) ^ round2;
            int remaining = 4;
            do {
                int temp0 = round0 + ((round1 | round2) ^ round1 & 0x112);
                // temp0 ^ (lowestOneBit(round1) ^ temp0) is lowestOneBit(round1). After the four
                // passes, round0 therefore holds the lowest set bit of round1, or 0 when round1 is
                // 0.
                round0 = temp0 ^ (Integer.lowestOneBit(round1) ^ temp0);
            } while (--remaining > 0);
            round1 = (round2 | v) ^ round2 & 0x3de ^ round2 >>> (round2 & 0x1f);
            int temp1 = round2 ^ ((round1 | v) ^ round1 & 0x17b) - (round1 ^ round1);
            round2 = (round1 + temp1) * 715 - (temp1 & 0x257 ^ (v | temp1));
            // XORs the same value three times, since round0 and seed do not change inside the
            // loop; two XORs cancel, leaving the effect of one.
            for (int j = 0; j < 3; j++) {
                round1 ^= Integer.rotateRight(round0, seed & 0x1f);
            }
            if ((Integer.rotateLeft(round1, 8) ^ round0 ^ round2) == target) {
                picked = i;
            }
        }
        return picked;
    }

    /**
     * Buckets the first 32 values, in input order, into keys 0..10 of a TreeMap, storing each as v
     * ^ round1.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257837;
        int round1 = reversed ^ 0xb0acf6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int x = 0; x < n; x++) {
            int v = arr[x];
            int temp0 = round1 + (Integer.lowestOneBit(state) ^ round1);
            round0 -= (state >>> (temp0 & 0x1f)) + ((round0 | temp0) ^ round0 & 0x129);
            if ((state + state) * 699 != 5) {
                temp0 += (temp0 ^ state) + (seed + round0) * 819;
            } else {
                state ^= Integer.rotateLeft(temp0, 0);
            }
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(temp0, round0 & 0x1f) == state) {
                    state += state >> (temp0 & 0x1f);
                } else {
                    state ^= state + next;
                }
                remaining = next;
            }
            int temp1 = temp0 + ((state | round0) ^ state & 0x130 ^ (temp0 ^ temp0));
            round1 = (temp1 ^ ((seed | temp1) ^ temp1 & 0x14d)) - round0 * v;
            // The sign bit is masked off, so % 11 gives 0..10.
            int bucket = ((Integer.rotateLeft(round0, 29) ^ state ^ round1) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ round1));
        }
        return map;
    }

    /**
     * Another digest of at most 16 by 16 cells into one long. It reads each row right to left and
     * skips null rows.
     */
    public long digest2DAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257704;
        int round1 = reversed ^ 0xb0acee8;
        int rMax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rMax; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                int v = grid[r][cMax - 1 - c];
                int temp0 = round0 - ((state | round1) ^ state & 0x12f);
                round0 = temp0 ^ (temp0 + temp0) * 215;
                int remaining = 4;
                // Four passes. Each either zeroes round1 (sum - sum) or sets it to round0 >>>
                // (seed & 0x1f), chosen by a signed comparison of the wrapped product with next.
                while (true) {
                    int next = remaining - 1;
                    if (remaining <= 0) {
                        break;
                    }
                    if ((round1 + round0) * 833 < next) {
                        int sum = round0 + state;
                        round1 = sum - sum;
                    } else {
                        round1 = round0 >>> (seed & 0x1f);
                    }
                    remaining = next;
                }
                // >> binds looser than +, so the whole sum (v ^ round1) + (state + seed) is
                // shifted arithmetically right by round0 & 0x1f.
                int shifted = (v ^ round1) + (state + seed) >> (round0 & 0x1f);
                for (int j = 0; j < 3; j++) {
                    round0 = round0 - ((shifted + round1) * 515 ^ ((round0 | shifted) ^ round0 & 0x3b2)) - shifted * shifted;
                }
                state = shifted - ((seed | round1) ^ round1 & 0x26f);
            }
        }
        return (long) (Integer.rotateLeft(round0, 9) + round1 ^ state) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, u)) longs, so zero or negative u gives an empty list and u = 100
     * gives 64 entries. Each entry comes from one pass that carries round0, round1 and round2 over
     * from the previous pass. Each long's low half is round1, not round0.
     */
    public List<Long> expandHashes(int u) {
        int round0 = seed ^ u;
        int bitCount = Integer.bitCount(round0);
        int round1 = 185257391;
        int round2 = bitCount ^ 0xb0acdaf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, u));

        for (int idx = 0; idx < count; idx++) {
            int shift = idx & 0x1f;
            int temp0 = round0 ^ (round2 + round2 ^ round0 >> shift);
            int pass = 0;
            int remaining;
            // pass counts four iterations. remaining is reset to 4 on every test, so it is 4 when
            // the loop exits and the do-while below runs four times.
            while (true) {
                remaining = 4;
                if (pass >= 4) {
                    break;
                }
                round1 = (temp0 | round2) ^ temp0 & 0x8c;
                temp0 += temp0 - round2;
                pass++;
            }
            int temp1 = round2 - ((Integer.highestOneBit(temp0) ^ round1) + ((round2 | round2) ^ round2 & 0x20c));
            do {
                temp0 += round1 << (temp1 & 0x1f);
                // Sets temp1 to remaining. The shifts across the four passes are therefore temp1
                // as computed above, then 4, 3, 2, and temp1 ends at 1.
                temp1 -= temp1 - remaining;
            } while (--remaining > 0);
            int rotated = Integer.rotateRight(temp1, shift);
            int seedValue = seed;
            round0 = temp0 ^ ((temp0 | seedValue) ^ temp0 & 0x2cb);
            round2 = rotated ^ (rotated ^ round1) - (seedValue + rotated) * 87;
            out.add(Long.valueOf((long) (Integer.rotateLeft(round1, 21) + round2 ^ round0) << 32 ^ round1 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 where the comparison equals target, or -1.
     */
    public int findHashIndex4(int[] arr, int target) {
        int round0 = Integer.bitCount(seed ^ target) ^ 0xb0ace5f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int picked = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                // round0 -= round0 - seed sets round0 to seed, whatever it held before.
                round0 -= round0 - seed;
            }
            if ((Integer.rotateLeft(185257567, 24) - round0 ^ 370515134 + (round0 ^ round0)) == target) {
                picked = i;
            }
        }
        return picked;
    }

    /**
     * Returns the greatest common divisor of two values derived from u and v, XORed with a mixing
     * term. Of all the mixing, only the low byte of mixed enters the first operand, and mixed and
     * scaled form the final XOR.
     */
    public long pairGcd(int u, int v) {
        int round0 = u ^ v ^ seed;
        int round1 = round0 ^ ((Integer.reverse(round0) ^ 0xb0acc78) + round0) * 73 + (0xb0acc78 ^ round0);
        int offset = 185257080 + u;
        Integer.lowestOneBit(round1);
        for (int i = 0; i < 3; i++) {
            round1 = (round1 + 185257080) * 657;
        }
        int scaled = offset * 539;
        int mixed = round1 + ((0xb0acc78 | round1) ^ seed * round1);
        // Euclid's algorithm on the adjusted magnitudes of both inputs
        long a = Math.abs((long) u) + (mixed & 0xff) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The
        // added 1 and 121 make both operands at least 1.
        long b = Math.abs((long) v) + 120 + 1L;

        // Each pass turns (a, b) into (b, a % b) and returns when the new a is 0, with old holding
        // the gcd. For a = 4 and b = 125 the pairs are (125, 4), (4, 1), (1, 0), returning 1 XOR
        // the int term sign-extended to long.
        while (true) {
            long old = a;
            a = b;
            if (a == 0L) {
                return old ^ (mixed ^ Integer.rotateLeft(185257080, 23) - scaled);
            }
            b = old % a;
        }
    }

    /**
     * Hashes the first 64 characters, read front to back, together with a caller-supplied u into
     * one int. Null is hashed as the empty string, in which case only u and seed decide the
     * result.
     */
    public int hashString(String str, int u) {
        int round0 = u ^ seed;
        int reversed = Integer.reverse(round0);
        int round1 = 185257594;
        int round2 = reversed ^ 0xb0ace7a;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateLeft(round2, round0 & 0x1f);
            int shift = round1 & 0x1f;
            int temp0 = round0 - (rotated - Integer.rotateRight(round1, shift)) - (round1 >>> shift);
            int temp1 = round1 ^ (round1 * temp0 ^ ((temp0 | ch) ^ temp0 & 0x21f));
            round1 = temp1 ^ temp1 * round2;
            round0 = temp0 + (temp0 + round2 - Integer.rotateRight(round2, temp0 & 0x1f));
            int charRotated = Integer.rotateLeft(round0, ch & 0x1f);
            int remaining = 3;
            // Two low bits pick the update: 0 replaces round1 with round2 shifted right, 1
            // subtracts from round1, and 2 or 3 XOR into round2.
            int selector = charRotated & 3;
            if (selector != 0) {
                if (selector != 1) {
                    round2 ^= (round2 + round0) * 885 + (round1 + round2);
                } else {
                    round1 -= (round2 + round2) * 883;
                }
            } else {
                round1 = round2 >>> (round0 & 0x1f);
            }
            // Three passes. Each recomputes round0 from seed and round2 and XORs seed + round2
            // into round1.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                round0 = (Integer.reverse(seed) ^ round2) - ((round1 | round1) ^ round1 & 0x305);
                round1 ^= seed + round2;
                remaining = next;
            }
        }
        return Integer.rotateLeft(round1, 20) ^ round0 ^ round2;
    }

    /**
     * A single-int mixer without loops. One branch, chosen by temp1 & 3, adjusts round1 or round2,
     * then a fixed expression forms the result.
     */
    public int mixOnce(int u) {
        int round0 = seed ^ u;
        int reversed = Integer.reverse(round0);
        int round1 = 185257075;
        int round2 = reversed ^ 0xb0acc73;
        int temp0 = round0 + ((round2 + round0) * 157 + (round0 ^ 0xb0acc73));
        int temp1 = round2 + 185257075;
        // 0 rewrites round2 with a seed-based shift, 1 and 2 set round1 in different ways, and 3
        // zeroes round2.
        int selector = temp1 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    round1 = 185257075 + temp0 * round2;
                } else if (selector == 3) {
                    round2 = temp1 - temp1;
                } else {
                    int delta = temp0 * u ^ temp0 - round2;
                    round1 = 0xb0acc73 ^ delta;
                }
            } else {
                int delta = ((round2 | 0xb0acc73) ^ round2 & 0xdd) - (temp0 + 185257075);
                round1 = 0xb0acc73 ^ delta;
            }
        } else {
            round2 += 185257075 - round2 + (round2 << (seed & 0x1f));
        }
        int temp2 = round1 ^ ((temp0 | round1) ^ temp0 & 0x381) + (round2 & 0x210 ^ (round2 | round2));
        int temp3 = temp2 - (temp0 - temp0 + (u + temp2));
        int scaled = (seed + temp0) * 429;
        // + binds before ^: temp0 ^ (rotateLeft(...) + scaled), with every product wrapping.
        return temp0 ^ Integer.rotateLeft(temp3 - (scaled * temp3 - temp3 * temp3), 1) + scaled;
    }

    /**
     * Same shape as sortHashes, with one hash per element and then a selection sort of the hashes;
     * only the mixing differs.
     */
    public int[] sortHashesAlt(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257151;
        int round1 = reversed ^ 0xb0accbf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int a = 0; a < n; a++) {
            int v = arr[a];
            // Masked to 0..3 from round0 ^ state.
            int selector = (round0 ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            round0 = round0 - v ^ ((seed | state) ^ state & 0x260);
                        } else {
                            round1 -= (round0 >>> (state & 0x1f)) - ((round1 | state) ^ round1 & 0x2e8);
                        }
                    } else {
                        state = round1 ^ round0;
                    }
                } else {
                    state -= (Integer.bitCount(state) ^ round0) - (seed + round0) * 729;
                }
            } else {
                round1 += state - state;
            }
            int temp0 = round1 ^ state * round0 + (round0 >> (round1 & 0x1f));
            int temp1 = Integer.reverse(seed) ^ temp0;
            round1 = temp0 - (Integer.bitCount(v) ^ state ^ temp1);
            int remaining = 4;
            do {
                // Four passes, with remaining 4, 3, 2, 1 serving as the signed threshold.
                if (((state | state) ^ state & 0x136) >= remaining) {
                    round0 += round1 - state ^ (Integer.bitCount(round0) ^ state);
                } else {
                    state ^= (Integer.reverseBytes(round1) ^ round0) + round0 * state;
                }
            } while (--remaining > 0);
            round0 ^= (round1 | state) ^ round1 & 0x65;
            out[a] = Integer.rotateLeft(round0, 1) ^ state ^ round1;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 grid cells into one long, left to right and row by row, skipping null
     * rows.
     */
    public long checksum(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257500;
        int round1 = reversed ^ 0xb0ace1c;
        int rMax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rMax; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                int temp0 = round0 + ((round0 >>> (round0 & 0x1f)) + (round0 - grid[r][c]));
                int remaining = 3;
                do {
                    // Three passes. While (temp0 ^ round1) stays above 16, temp0 has the bits of
                    // 0x389 cleared; otherwise state subtracts a shifted copy of itself.
                    if ((temp0 ^ round1) > 16) {
                        temp0 = temp0 & 0x389 ^ (temp0 | temp0);
                    } else {
                        state -= state << (round1 & 0x1f);
                    }
                } while (--remaining > 0);
                int seedValue = seed;
                round0 = (round1 | seedValue) ^ round1 & 0xe6;
                state -= seedValue * round0 ^ round0 + round0;
            }
        }

        return (long) (Integer.rotateLeft(round0, 18) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * A four-bucket histogram over the first 64 characters, read last to first. Each character
     * adds (round1 & 3) + 1, a value 1..4, so the total lies between len and 4 * len.
     */
    public int[] histogramString(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257411;
        int round1 = bitCount ^ 0xb0acdc3;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[4];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            round0 -= round1 >> (state & 0x1f);
            int temp0 = round1 * state ^ round1 * round0;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next is 0 on the single pass, so the test is temp0 << 0 >= temp0, which compares
                // temp0 with itself.
                if (temp0 << (next & 0x1f) >= temp0) {
                    state -= Integer.bitCount(ch) ^ temp0;
                } else {
                    temp0 = round0 - state;
                }
                remaining = next;
            }
            int sum = round0 + state;
            int diff = temp0 - sum;
            int shifted = diff >> (diff & 0x1f);
            round1 = shifted - shifted * shifted;
            // Both passes assign the same value, so round1 ends as sum * 593.
            for (int j = 0; j < 2; j++) {
                round1 = sum * 593;
            }
            hist[((Integer.rotateLeft(round0, 4) - round1 ^ state) & 0x7fffffff) % 4] += (round1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds at most 16 by 16 grid cells into one long, row by row and left to right, skipping null
     * rows.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257305;
        int round1 = reversed ^ 0xb0acd59;
        int rMax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rMax; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                int v = grid[r][c];
                if ((Integer.bitCount(round1) ^ round1) >= round0) {
                    state ^= round1 + v - (round0 + round0);
                }
                int temp0 = state - (state + state ^ Integer.rotateRight(state, v & 0x1f));
                round1 = Integer.rotateLeft(round0, temp0 & 0x1f);
                int temp1 = (round0 ^ round1) - temp0 * seed;
                int temp2 = Integer.lowestOneBit(v) ^ round1;
                // 0 takes the subtract branch, 1 the XOR branch, and 2 or 3 the multiply-and-shift
                // branch.
                int selector = (Integer.highestOneBit(temp1) ^ round1) & 3;
                if (selector != 0) {
                    if (selector != 1) {
                        round0 = temp2 * temp1 ^ round1 >> (temp1 & 0x1f);
                    } else {
                        round0 = temp2 ^ (temp1 ^ round1 ^ temp2 * round1);
                    }
                } else {
                    round0 = temp2 - ((v | temp2) ^ temp2 & 0x30);
                }
                state = temp1 ^ round1 ^ (round0 + round0) * 503;
            }
        }
        return (long) (Integer.rotateLeft(round0, 13) + round1 ^ state) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into one long. Each long is first reduced to 32 bits by XORing its
     * halves.
     */
    public long checksumLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257568;
        int round1 = reversed ^ 0xb0ace60;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int a = 0; a < n; a++) {
            long value = arr[a];
            // XORs the high and low halves: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int temp0 = round0 + ((round1 ^ round0) + (round1 - state));
            // + binds before &. 0 adds to temp0, 1 adds to round1, and 2 or 3 add to state.
            int selector = temp0 + state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state += Integer.rotateLeft(temp0, state & 0x1f);
                } else {
                    round1 += Integer.rotateRight(temp0, seed & 0x1f);
                }
            } else {
                temp0 += (round1 | state) ^ round1 & 0x1ae;
            }

            // Two masks per element; the loop folds each into state.
            int[] mask = new int[2];
            int temp1 = round1 + (state - state);
            round0 = temp0 + (temp1 * temp1 ^ state + state);
            mask[0] = (folded + temp1) * 245;
            mask[1] = temp1 ^ state;
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(state, round0 & 0x1f) - mask[j] * round0;
            }
            round1 = (round0 + round0) * 25;
        }
        return (long) (Integer.rotateLeft(round0, 7) - round1 ^ state) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Same reduction as checksumLongs, but walks the array from last to first with different
     * mixing.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257103;
        int round1 = reversed ^ 0xb0acc8f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int c = 0; c < n; c++) {
            int remaining = 2;
            long value = arr[n - 1 - c];
            int folded = (int) (value ^ value >>> 32);
            int temp0 = round1 - (Integer.bitCount(round1) ^ state);
            // Two passes. next (1, then 0) is also the rotate amount, so the first pass rotates by
            // 1 and the second not at all.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                round0 = round0 - seed - (temp0 + state) * 625;
                state ^= Integer.rotateRight(round0, next & 0x1f) ^ (seed + temp0) * 85;
                remaining = next;
            }

            int[] mask = new int[3];
            int temp1 = Integer.rotateLeft(temp0, round0 & 0x1f) + temp0 * temp0;
            mask[0] = temp1 + temp0;
            mask[1] = state + folded;
            mask[2] = Integer.lowestOneBit(temp1) ^ temp0;
            for (int j = 0; j < 3; j++) {
                state ^= mask[j] * temp1 - (Integer.lowestOneBit(seed) ^ state);
            }
            int temp2 = temp0 - (temp0 >>> (seed & 0x1f));
            round0 = temp1 - (Integer.rotateLeft(temp2, temp1 & 0x1f) + (temp1 ^ temp2));
            round1 = temp2 - (Integer.rotateLeft(round0, round0 & 0x1f) ^ folded + round0);
        }

        return (long) (Integer.rotateLeft(round0, 2) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces ending after any character
     * where bit 0 of the mixed word is zero. Returns a list, which is empty for null or empty
     * input.
     */
    public List<String> splitByParity(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257933;
        int round1 = reversed ^ 0xb0acfcd;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            round0 += round0 ^ state ^ ((state | round1) ^ state & 0x58);
            round1 += Integer.rotateRight(round1, ch & 0x1f) + (Integer.reverseBytes(state) ^ round0);
            int temp0 = (round1 + ch) * 301;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int seedValue = seed;
                // Signed comparison, and temp0 - seedValue may wrap.
                if (temp0 - seedValue > round0) {
                    round0 -= seedValue ^ round1;
                } else {
                    round1 -= temp0 >> (round1 & 0x1f);
                }
                remaining = next;
            }
            state = Integer.rotateRight(temp0, seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(round0, 22) + round1 ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * A running-sum variant: out[i] is the wrapped sum of the 64-bit words for elements 0..i.
     */
    public long[] transformValues(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257411;
        int round1 = reversed ^ 0xb0acdc3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= (state << (round0 & 0x1f)) + (round0 - round1);
                round0 += round0 & 0x2b7 ^ (seed | round0) ^ ((round1 | state) ^ round1 & 0x28c);
                remaining = next;
            }
            int seedValue = seed;
            int temp0 = round1 ^ (state >> (seedValue & 0x1f)) - (round1 - seedValue);
            // 0 subtracts products from state, 1 XORs masked bits into state, and 2 or 3 change
            // temp0.
            int selector = Integer.rotateLeft(state, temp0 & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    temp0 ^= Integer.rotateLeft(round0, state & 0x1f) + (round0 ^ state);
                } else {
                    state ^= ((state | state) ^ state & 0x261) + (Integer.highestOneBit(round0) ^ round0);
                }
            } else {
                state -= state * round0 + temp0 * round0;
            }
            state ^= round0 * temp0 + ((state | v) ^ state & 0x5c);
            // state - state is 0, so round0 is (seed + state) * 937.
            round0 = state - state + (seed + state) * 937;
            // temp0 ^ temp0 is 0, so round1 takes temp0.
            round1 = temp0 + (temp0 ^ temp0);
            sum += (long) (Integer.rotateLeft(round0, 10) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Combines two ints without loops. round0 starts from v ^ u ^ seed, and u is used again on its
     * own.
     */
    public int mixPair(int u, int v) {
        int round0 = v ^ u ^ seed;
        int round1 = Integer.reverseBytes(round0) ^ 0xb0acc9f;
        int temp0 = 0xb0acc9f ^ round1 + round1;
        int temp1 = temp0 ^ Integer.reverse(round0) ^ temp0 + temp0;
        // round0 - (round0 - u) is u, even when the subtraction wraps.
        int temp2 = round0 - (round0 - u);
        int temp3 = (temp1 ^ ((temp2 | round1) ^ temp2 & 0x311)) - Integer.rotateRight(temp2, temp2 & 0x1f);
        int temp4 = (temp2 + round1) * 445 + temp2;
        // A signed test on a possibly wrapped sum chooses which of temp3, temp4 or round1 is
        // adjusted.
        if (round1 + temp3 < 10) {
            temp3 += Integer.reverse(seed) ^ temp4;
            temp4 += seed;
        } else {
            round1 += round1 - u;
        }
        return temp3 * round1 ^ round1 ^ (Integer.rotateLeft(temp3, 18) ^ temp4);
    }

    /**
     * Buckets the first 32 values, visited last to first, into keys 0..14 of a TreeMap, storing
     * each as v ^ round1.
     */
    public Map<Integer, List<Integer>> groupByMod15Map(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257301;
        int round1 = reversed ^ 0xb0acd55;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int a = 0; a < n; a++) {
            int v = arr[n - 1 - a];
            int temp0 = round0 + (Integer.reverse(state) ^ state);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                round1 = Integer.rotateLeft(state, v & 0x1f);
                state += (round1 + round1) * 259;
                remaining = next;
            }
            round1 ^= Integer.rotateLeft(round1, seed & 0x1f) + (temp0 + v) * 845;
            state ^= Integer.rotateRight(temp0, seed & 0x1f);
            round0 = temp0 - (seed + temp0) * 585 ^ round1 >>> (v & 0x1f);
            // The sign bit is masked so % 15 stays in 0..14.
            int bucket = ((Integer.rotateLeft(round0, 31) + round1 ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ round1));
        }
        return map;
    }

    /**
     * Maps the first 64 characters one to one onto new characters. The result has min(length, 64)
     * characters, and null input gives the empty string.
     */
    public String scrambleString(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257430;
        int round1 = reversed ^ 0xb0acdd6;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateLeft(round0, round1 & 0x1f);
            int remaining = 3;
            // Three passes, with remaining 3, 2, 1 used as the multiplier when round0 is added to
            // rotated.
            do {
                if ((state ^ rotated) != round0) {
                    state ^= (rotated + ch) * 697 ^ (Integer.lowestOneBit(ch) ^ round0);
                } else {
                    rotated += round0 * remaining;
                }
            } while (--remaining > 0);
            int temp0 = round0 ^ (round0 << (ch & 0x1f)) - (Integer.bitCount(rotated) ^ state);
            state += rotated + ch - (state - ch);
            int temp1 = state - seed - Integer.rotateLeft(temp0, rotated & 0x1f);
            if (temp1 + temp1 <= temp0) {
                int temp2 = temp0 + (temp0 >>> (state & 0x1f));
                round0 = temp1 + temp2 ^ state - temp2;
            } else {
                round0 = Integer.reverseBytes(temp1) ^ temp0 ^ temp0;
            }
            round1 = temp1 - ((temp1 >>> (round0 & 0x1f)) + (round0 + round0) * 145);
            // printable output characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(round0, 27) + round1 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A loop-free single-int mixer. round1 is round0 - 1, and round2 combines both with u and seed
     * before the final rotate.
     */
    public int mixSingle(int u) {
        int round0 = Integer.reverseBytes(seed ^ u) ^ 0xb0acc28;
        int round1 = round0 - 1;
        // & binds before ^, and subtraction before ^. So the parenthesized term for round1 minus
        // the one for seed is computed first and then XORed with the other terms.
        int round2 = (round0 | u) ^ round0 & 0x106 ^ ((round1 + round1) * 795 ^ (round0 + round0) * 433)
                ^ ((round1 | u) ^ round1 & 0x4c) - ((seed | round0) ^ round0 & 0x34a);
        return Integer.rotateLeft(round1 + (u * round1 - (round2 - round1)), 28) + round0 ^ round2;
    }

    /**
     * Mixes one int with seed: a few direct steps, then three rounds on temp1.
     */
    public int mixSingleAlt(int u) {
        int round0 = seed ^ u;
        int round1 = Integer.reverse(round0) ^ 0xb0acc86 ^ Integer.reverseBytes(u) ^ 185257094 * round0;
        int round2 = 185257094 + (185257094 + round0) * 183;
        int temp0 = round0 << (round0 & 0x1f) ^ (round1 ^ Integer.bitCount(u));
        int temp1 = ((u | round2) ^ round2 & 0x3b6) + (Integer.reverseBytes(seed) ^ temp0);
        Integer.rotateRight(round2, temp1 & 0x1f);
        for (int i = 0; i < 3; i++) {
            // temp0 and round2 stay fixed here, so only temp1 changes, wrapping on each product.
            temp1 += (temp1 + temp0) * 581 ^ round2 * round2;
        }
        int seedValue = seed;
        return temp1 ^ Integer.rotateLeft(round2, 1) ^ temp0 + (round2 * seedValue + (seedValue + round2) * 435);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|round1| + 1), where k in 0..127 comes
     * from the mixed word. The denominator is at least 1 and the numerator is positive. Zero stays
     * zero, and NaN or infinity stay NaN or infinity under normal floating-point rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257059;
        int round1 = reversed ^ 0xb0acc63;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int a = 0; a < n; a++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing; for 1.0 those bits are
            // all zero.
            int bits = (int) Double.doubleToLongBits(arr[a]);
            int seedValue = seed;
            int temp0 = round1 * seedValue;
            int temp1 = round0 - ((state | bits) ^ state & 0x22e);
            round0 = temp1 ^ ((seedValue | temp1) ^ temp1 & 0x290) + (Integer.reverseBytes(temp1) ^ state);
            for (int j = 0; j < 2; j++) {
                temp0 ^= temp0 * bits;
                state ^= (round0 + state) * 437 - (temp0 + round0);
            }
            if (round0 * round0 >= 1) {
                state -= temp0 - seed;
            } else {
                round0 ^= (state + round0) * 721 ^ (round0 + round0) * 727;
            }
            round1 = temp0 + (((bits | state) ^ state & 0x352) + Integer.rotateRight(temp0, round0 & 0x1f));
            // Taking Math.abs of the double sidesteps the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[a] = arr[a] * (((Integer.rotateLeft(round0, 19) ^ state ^ round1) & 0x7f) + 1.0) / (Math.abs((double) round1) + 1.0);
        }
        return out;
    }

    /**
     * out[a] is the negated, wrapped sum of the 64-bit words for elements 0..a.
     */
    public long[] prefixSumsLong(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257973;
        int round1 = reversed ^ 0xb0acff5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int a = 0; a < n; a++) {
            state ^= arr[a] + round1;
            round0 += round0 - round1 ^ Integer.rotateRight(round0, state & 0x1f);
            // round1 ^ round1 cancels, so round1 becomes state.
            round1 ^= round1 ^ state;
            // Each pass computes the same value from unchanged inputs.
            for (int j = 0; j < 3; j++) {
                round0 = state - round1 - (seed ^ round1);
            }
            sum -= (long) (Integer.rotateLeft(round0, 10) - round1 ^ state) << 32 ^ round0 & 0xffffffffL;
            out[a] = sum;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles: factor (k + 1) / (|round1| + 1) with k in 0..127,
     * from different mixing.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257113;
        int round1 = reversed ^ 0xb0acc99;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int a = 0; a < n; a++) {
            int bits = (int) Double.doubleToLongBits(arr[a]);
            int[] mask = new int[3];
            int temp0 = round0 - (round0 - round0);
            round1 ^= temp0 >>> (seed & 0x1f) ^ (Integer.bitCount(state) ^ state);
            int temp1 = temp0 + (Integer.rotateRight(round1, state & 0x1f) + round1 * state);
            int temp2 = temp1 ^ temp1 << (temp1 & 0x1f);
            // temp2 ^ temp2 is 0.
            mask[0] = temp2 ^ temp2;
            mask[1] = round1 - state;
            mask[2] = (temp2 + state) * 283;
            for (int j = 0; j < 3; j++) {
                state = (seed + round1) * 681 - (state & 0x128 ^ (mask[j] | state));
            }
            int seedValue = seed;
            round0 = temp2 - (temp2 + temp2 ^ (state ^ seedValue));
            if (round1 << (seedValue & 0x1f) > round0) {
                round1 -= round0 - state;
                state -= (round1 + seedValue) * 265 - (round0 >> (seedValue & 0x1f));
            } else {
                round0 = ((state | round0) ^ state & 8) + (round0 ^ Integer.bitCount(bits));
            }
            out[a] = arr[a] * (((Integer.rotateLeft(round0, 16) - round1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) round1) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last matching index among the first 32, or -1.
     */
    public int findHashIndex2(int[] arr, int target) {
        int round0 = seed ^ target;
        int bitCount = Integer.bitCount(round0);
        int round1 = 185257837;
        int round2 = bitCount ^ 0xb0acf6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int picked = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int temp0 = round0 + (round2 - round0);
            // Subtraction binds before &, so the selector is (round1 - round1) & 3, which is 0,
            // and the branch round1 = round2 * v is taken.
            int selector = round1 - round1 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        round1 += (temp0 + round1) * 261;
                    } else {
                        temp0 ^= round1 * temp0 - (seed ^ round1);
                    }
                } else {
                    round2 += seed + round2;
                }
            } else {
                round1 = round2 * v;
            }
            // round1 ^ bitCount ^ round1 leaves round1 = Integer.bitCount(round1), a value 0..32.
            round1 ^= Integer.bitCount(round1) ^ round1;
            round0 = temp0 - ((v | round2) ^ round2 & 0x7f);
            if ((Integer.rotateLeft(round1, 4) ^ round0 ^ round2) == target) {
                picked = i;
            }
        }
        return picked;
    }

    /**
     * Returns the last matching index among the first 32, or -1, with four inner passes per
     * element.
     */
    public int findHashIndex5(int[] arr, int target) {
        int round0 = seed ^ target;
        int reversed = Integer.reverse(round0);
        int round1 = 185257837;
        int round2 = reversed ^ 0xb0acf6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int picked = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int temp0 = round0 + Integer.rotateLeft(round0, round1 & 0x1f);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (temp0 >>> (temp0 & 0x1f) > 13) {
                    round2 += (round1 | round1) ^ round1 & 0x155 ^ temp0 - v;
                } else {
                    round1 -= Integer.reverse(round2) ^ round1;
                }
                remaining = next;
            }
            int temp1 = round2 + (((round2 | v) ^ round2 & 0x262) + (temp0 + round2));
            int temp2 = (temp1 ^ temp0) + (temp0 ^ round1);
            round2 = temp2 - v + Integer.rotateLeft(temp2, temp1 & 0x1f);
            // The branch is taken when round2 shifted left by round1 & 0x1f equals v.
            if (round2 << (round1 & 0x1f) == v) {
                int seedValue = seed;
                temp2 = round2 - seedValue ^ seedValue * round1;
            } else {
                round2 += (Integer.reverse(round2) ^ round2) + Integer.rotateRight(round2, round2 & 0x1f);
            }
            round0 = temp2 - Integer.rotateRight(round1, v & 0x1f);
            if ((Integer.rotateLeft(round1, 29) ^ round0 ^ round2) == target) {
                picked = i;
            }
        }
        return picked;
    }

    /**
     * Mixes one int with seed: two passes, one branch on (round2 - u) & 3, then a final rotate.
     */
    public int mixIntAlt(int u) {
        int round0 = seed ^ u;
        int reversed = Integer.reverse(round0);
        int round1 = 185257897;
        int round2 = (reversed ^ 0xb0acfa9) * round0 ^ 0xb0acd09;
        int remaining = 2;
        do {
            round1 -= (round2 | u) ^ round2 & 0x1b7;
            round2 ^= (Integer.highestOneBit(round2) ^ round1) - round1 * round2;
        } while (--remaining > 0);

        // Subtraction binds before &. 0 XORs into round1, 1 changes round0, 2 doubles round0 into
        // round1, and 3 subtracts a product from round1.
        int selector = round2 - u & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    round1 -= round1 * round2 + Integer.rotateLeft(round0, round1 & 0x1f);
                } else {
                    round1 = round0 + round0;
                }
            } else {
                round0 += round1 >>> (u & 0x1f);
            }
        } else {
            round1 ^= Integer.reverseBytes(round0);
        }

        int temp0 = round1 - (seed ^ round0);
        // temp0 - temp0 is 0, so the rotated value is temp0 + u + temp0.
        return Integer.rotateLeft(temp0 + (u + temp0 + (temp0 - temp0)), 18) - round2 ^ round0;
    }

    /**
     * Runs one step per character of the first 64 and returns an int from round0, round1 and
     * round2.
     */
    public int hashStringSeeded(String str, int u) {
        int round0 = u ^ seed;
        int reversed = Integer.reverseBytes(round0);
        int round1 = 185257129;
        int round2 = reversed ^ 0xb0acca9;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int temp0 = (Integer.lowestOneBit(seed) ^ round2) + (round0 << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                // round2 -= round2 - temp0 sets round2 to temp0, and repeating leaves it there.
                round2 -= round2 - temp0;
            }
            round1 = temp0 ^ round2 + round2 + round2 * temp0;
        }
        return Integer.rotateLeft(round1, 7) - round2 ^ round0;
    }

    /**
     * Mixes one int with seed through one four-way branch and four conditional passes.
     */
    public int mixIntTwo(int u) {
        int round0 = seed ^ u;
        int bitCount = Integer.bitCount(round0);
        int round1 = 185257644;
        int round2 = bitCount ^ 0xb0aceac;
        int temp0 = round0 - ((Integer.bitCount(round0) ^ round2) - (round0 - round0));
        int temp1 = 185257644 + round2;
        int temp2 = temp0 ^ temp1 * 441 - ((round2 | round2) ^ round2 & 0xc5);
        // * binds before &. 0 rebuilds temp2, 1 and 3 add different deltas to temp2, and 2 XORs
        // into round2.
        int selector = temp1 * 361 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    round2 ^= (Integer.highestOneBit(u) ^ round2) + (u ^ temp2);
                } else if (selector != 3) {
                    round1 = 185257644 - u * round2;
                } else {
                    int delta = 185257644 - u ^ (0xb0aceac ^ u);
                    temp2 += delta;
                }
            } else {
                int delta = (u + 185257644) * 437;
                temp2 += delta;
            }
        } else {
            // Subtracting the negative constant adds 1807137904, wrapping past Integer.MAX_VALUE
            // when the left part is large.
            temp2 = ((u | round2) ^ round2 & 0x87) - -1807137904;
        }

        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // next runs 3, 2, 1, 0 across the four passes.
            if ((round1 ^ next) < 1) {
                round2 += (round2 + temp2) * 329;
            } else {
                int seedValue = seed;
                temp2 = (round2 ^ seedValue) + (round1 - seedValue);
            }
            remaining = next;
        }

        int temp3 = temp2 + (Integer.rotateRight(round2, seed & 0x1f) - round2 * round2);
        return Integer.rotateLeft(round1, 22) + round2 ^ temp3;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order. Each key is renamed
     * to prefix + key + an unpadded lowercase hex hash of 1 to 8 digits, and each value becomes a
     * string. Null keys and values become "null" through String.valueOf. A null map gives an empty
     * map, and a null prefix acts as "". When two new keys coincide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257275;
        int round1 = reversed ^ 0xb0acd3b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // After String.valueOf the key is non-null, so hashCode cannot throw.
            int hash = key.hashCode();
            int[] mask = {Integer.reverseBytes(seed) ^ round1, Integer.rotateLeft(round0, round1 & 0x1f)};
            for (int j = 0; j < 2; j++) {
                round1 -= (mask[j] + round1) * 69 ^ (round1 + round1) * 637;
            }
            int shifted = state >> (round0 & 0x1f);
            int seedValue = seed;
            int temp0 = round1 - (round1 + seedValue) * 461;
            // The empty-string key has hash 0, which sets round0 to 0. Since round0 is only
            // multiplied after that, it stays 0 for every later entry.
            round0 *= hash;
            int temp1;
            if ((round0 ^ seedValue) == shifted) {
                int temp2 = shifted - seedValue;
                temp1 = (temp2 ^ seedValue) - (temp2 ^ temp2);
            } else {
                temp1 = (Integer.reverse(temp0) ^ temp0) + (shifted ^ round0);
            }
            round1 = temp0 + ((seed + round0) * 117 + (temp0 + temp1));
            state = ((round0 | round1) ^ round0 & 0x9a) + Integer.rotateLeft(temp1, round0 & 0x1f) ^ temp1;
            // The hex has no leading zeros: 255 gives "ff" and -1 gives "ffffffff".
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(round0, 12) ^ state ^ round1);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same renaming contract as prefixKeys. Here round1 never changes and the key's contents are
     * not mixed in, so the hex tag depends only on the entry's position and seed.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257195;
        int round1 = reversed ^ 0xb0acceb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int temp0 = round0 - ((round1 << (round1 & 0x1f)) - (state + round1) * 123) - (Integer.reverse(round1) ^ round1);
            int temp1 = state + (Integer.rotateRight(round1, temp0 & 0x1f) - round1 * state);
            round0 = (temp0 + round1) * 579 ^ (seed + round1) * 451;
            state = temp1 + (temp1 + round0) * 921;
            for (int j = 0; j < 3; j++) {
                round0 -= Integer.reverse(state) ^ round1;
            }
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(round0, 16) - round1 ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[x] is the XOR of the 64-bit words for elements 0..x, so XORing two neighbouring entries
     * recovers one element's word.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int round0 = 185257884;
        long sum = 0L;

        for (int x = 0; x < n; x++) {
            int v = arr[x];
            round0 ^= round0 * state - (state ^ round0);
            // Subtraction binds first, so the last term is state - state, which is 0, and temp0 is
            // reverseBytes(seed) ^ state.
            int temp0 = Integer.reverseBytes(seed) ^ state ^ state - state;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes. The low five bits of v set the rotate amount each time.
                round0 += Integer.rotateLeft(round0, v & 0x1f);
                state -= (temp0 + next) * 545;
                remaining = next;
            }
            int temp1 = temp0 ^ temp0 * state;
            state ^= round0 - v - (round0 + state) * 687;
            sum ^= (long) (Integer.rotateLeft(round0, 21) - temp1 ^ state) << 32 ^ round0 & 0xffffffffL;
            out[x] = sum;
        }
        return out;
    }

    /**
     * A running XOR as in cumulativeHashes, with different mixing.
     */
    public long[] cumulativeHashesAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int round0 = 185257766;
        int round1 = reversed ^ 0xb0acf26;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int x = 0; x < n; x++) {
            int v = arr[x];
            if ((state + v) * 495 >= state) {
                state ^= round1 * state;
                round1 ^= state * round1;
            } else {
                state ^= state - state + (round0 + round1) * 369;
            }

            // zero is 0, so product is 0 and round0 starts the loop below at 0 - (rotateLeft(0, k)
            // ^ 0), which is 0.
            int zero = state ^ state;
            int product = round1 * zero;
            round0 = zero - (Integer.rotateLeft(zero, v & 0x1f) ^ product);
            int remaining = 2;
            int seedValue;
            // Two passes. seedValue is assigned inside the loop, so it is set by the time round1
            // uses it.
            do {
                round0 -= (round0 | round1) ^ round0 & 0x99 ^ state >>> (state & 0x1f);
                int temp0 = state * round0;
                seedValue = seed;
                state = (state ^ seedValue) + temp0;
            } while (--remaining > 0);
            round1 ^= round0 - seedValue + (state >> (seedValue & 0x1f));
            sum ^= (long) (Integer.rotateLeft(round0, 17) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
            out[x] = sum;
        }
        return out;
    }

    /**
     * Like pairGcd: the gcd of |u| + (round2 & 0xff) + 1 and |v| + (offset & 0xff) + 1, XORed with
     * a mixing term. Both operands are at least 1.
     */
    public long pairGcdAlt(int u, int v) {
        int round0 = Integer.bitCount(u ^ v ^ seed) ^ 0xb0acc95;
        Integer.highestOneBit(round0);
        for (int idx = 0; idx < 4; idx++) {
        }
        int round1 = round0 * round0 + (round0 << (round0 & 0x1f)) + ((round0 | round0) ^ round0 & 0xad);
        int round2 = round1 ^ seed + 185257109 - (round1 + 185257109) * 231;
        int offset;
        // True unless adding the constant overflows int.
        if (185257109 + round0 > round0) {
            offset = 185257109 - (185257109 + u) * 849;
            round2 ^= round2 + offset;
        } else {
            offset = (round0 + round0) * 167;
        }
        // Euclid's algorithm on the adjusted magnitudes of both inputs
        long a = Math.abs((long) u) + (round2 & 0xff) + 1L;
        long b = Math.abs((long) v) + (offset & 0xff) + 1L;
        // The same Euclid loop as in pairGcd; it returns once the divisor becomes 0.
        for (;;) {
            long old = a;
            a = b;
            if (a == 0L) {
                return old ^ (round0 ^ (Integer.rotateLeft(offset, 24) ^ round2));
            }
            b = old % a;
        }
    }

    /**
     * Folds the first 32 longs, from last to first, into one long. Each long is halved by XOR
     * before mixing.
     */
    public long checksumLongsAlt(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int round0 = 185257834;
        int round1 = bitCount ^ 0xb0acf6a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int b = 0; b < n; b++) {
            long temp0 = arr[n - 1 - b];
            int folded = (int) (temp0 ^ temp0 >>> 32);
            int temp1 = round0 + (((state | round0) ^ state & 0x321) - (round1 + round0));
            state += round1 - temp1 + (round1 + round1) * 255;
            // 0 adds to temp1, 1 negates state (state - 2 * state), 2 rotates round1 into state,
            // and 3 updates round1.
            int selector = (temp1 ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        round1 += round1 * folded ^ round1 * state;
                    } else {
                        state = Integer.rotateLeft(round1, folded & 0x1f);
                    }
                } else {
                    state -= state + state;
                }
            } else {
                temp1 += (state + folded) * 343;
            }
            round0 = temp1 ^ (Integer.bitCount(folded) ^ temp1) + (round1 + state) * 667;
        }

        return (long) (Integer.rotateLeft(round0, 21) ^ state ^ round1) << 32 ^ round0 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces ending after any character
     * where bits 0 and 1 of the mixed word are both zero. Returns an array, which is zero-length
     * for null or empty input.
     */
    public String[] splitTokensAlt(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int round0 = 185257371;
        int round1 = reversed ^ 0xb0acd9b;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int temp0 = round0 - ((state >> (state & 0x1f)) + (Integer.lowestOneBit(round1) ^ round1));
            int shift = ch & 0x1f;
            int temp1 = temp0 + state - Integer.rotateRight(temp0, shift);
            round1 -= Integer.rotateRight(temp1, seed & 0x1f) - (round1 - ch);
            state += Integer.reverseBytes(state) ^ state ^ Integer.rotateLeft(state, shift);
            round0 = temp1 - (temp1 << (temp1 & 0x1f));
            Integer.rotateRight(round0, round1 & 0x1f);
            int zero = round0 - round0;
            for (int j = 0; j < 2; j++) {
                state ^= zero - Integer.rotateRight(state, round0 & 0x1f);
            }
            sb.append(ch);
            // - binds before ^: the tested word is (rotateLeft(round0, 12) - round1) ^ state.
            if (((Integer.rotateLeft(round0, 12) - round1 ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to the first 32 bytes one to one onto new bytes using u and seed. The output has the
     * capped input's length, and a null array gives an empty one.
     */
    public byte[] transformBytes(byte[] arr, int u) {
        int round0 = u ^ seed;
        int reversed = Integer.reverseBytes(round0);
        int round1 = 185257578;
        int round2 = reversed ^ 0xb0ace6a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int a = 0; a < n; a++) {
            byte b = arr[a];
            // b is a signed byte, so 0xFF enters the addition as -1.
            int temp0 = round0 ^ (round1 + b) * 967;
            round1 -= (temp0 | round2) ^ temp0 & 0x120;
            int temp1 = round2 + (round1 - round1);
            round0 = temp0 ^ (Integer.lowestOneBit(temp1) ^ temp0);
            int seedValue = seed;
            // * binds before &: ((round0 + seed) * 471) & 3.
            int selector = (round0 + seedValue) * 471 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        round0 += (round1 >>> (b & 0x1f)) - temp1 * round1;
                    } else {
                        temp1 = Integer.rotateLeft(temp1, seedValue & 0x1f);
                    }
                } else {
                    round1 ^= Integer.rotateRight(temp1, round0 & 0x1f) - (temp1 << (seed & 0x1f));
                }
            } else {
                round1 = b + round0;
            }
            round2 = temp1 ^ (round0 ^ temp1 ^ Integer.rotateLeft(round1, round1 & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[a] = (byte) (Integer.rotateLeft(round1, 12) - round2 ^ round0);
        }
        return out;
    }
}
