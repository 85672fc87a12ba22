/*
 * Deterministic mixing routines that turn strings, int arrays and int pairs into chunk lists,
 * bucket maps, scrambled text or a single int. Each method copies the public state field into
 * locals, seeds its mixing variables from the bit count of that copy, and then mixes it with the
 * input. All four methods read state and none assigns it, so the same state and input always give
 * the same result. The methods do not call one another, and no call order is required between
 * them.
 */
package app.hash74;

import app.hash46.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines driven by a mutable seed. */
public final class Mixer {
    /**
     * Seed read by every method. Changing it changes all their outputs.
     */
    public int state = 804582;
    public final long key = 498350172L;

    /**
     * Splits the first 64 characters into consecutive chunks, so joining the list gives back the
     * truncated input. A null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350445;
        int mixed = bitCount ^ 0x1db4396d;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = source.charAt(idx);
            int tmp = (mixed + pivot) * 79;
            pivot -= Integer.highestOneBit(tmp) ^ running ^ ((running | running) ^ running & 0x3b0);
            int countdown = 3;
            do {
                tmp ^= running >>> (running & 0x1f) != countdown ? pivot ^ running : (running | tmp) ^ running & 0x362;
            } while (--countdown > 0);
            for (int counter = 1; counter > 0; counter--) {
                tmp = state * pivot;
            }
            mixed = tmp & 0x195 ^ (tmp | c) ^ pivot << (pivot & 0x1f);
            current = current.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // clear, so chunk lengths depend on state and on the characters already seen.
            if (((Integer.rotateLeft(pivot, 17) ^ running ^ mixed) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any characters left after the last split become the final chunk, which keeps the input
        // fully covered.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Processes at most the first 32 values, reading them from last to first. A null array gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350675;
        int bucket = bitCount ^ 0x1db43a53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            int mix = bucket + (running ^ v);
            Integer.highestOneBit(running);
            for (int iteration = 0; iteration < 4; iteration++) {
                running += Integer.rotateRight(mix, running & 0x1f);
            }
            bucket = mix ^ pivot - running;
            pivot = Integer.lowestOneBit(bucket) ^ running;
            // Clearing the sign bit before taking the remainder keeps the key in the range 0 to 5.
            // For example, a masked value of 13 gives key 1.
            int key = ((Integer.rotateLeft(pivot, 10) + bucket ^ running) & 0x7fffffff) % 6;
            // LinkedHashMap keeps buckets in first-seen order, and duplicate values can land in
            // different buckets because the mixing state advances after each value.
            List<Integer> bucketList = groups.get(key);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(key, bucketList);
            }
            // The stored value is v XOR bucket, not the original v.
            bucketList.add(Integer.valueOf(v ^ bucket));
        }
        return groups;
    }

    /**
     * Reads the first 64 characters in reverse and emits exactly one output character for each one
     * read.
     */
    public String scrambleString(String value) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498351012;
        int rotate = bitCount ^ 0x1db43ba4;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            if ((state ^ rotate) <= c) {
                rotate = Integer.rotateRight(rotate, pivot & 0x1f) - (c ^ pivot);
                Integer.highestOneBit(running);
            } else {
                pivot = (rotate ^ rotate) + ((rotate | c) ^ rotate & 0x3d4);
            }
            Integer.rotateLeft(rotate, state & 0x1f);
            running = (rotate | rotate) ^ rotate & 0x382;
            rotate ^= (running >> (rotate & 0x1f)) - Integer.rotateLeft(rotate, pivot & 0x1f);
            for (int iter = 0; iter < 4; iter++) {
                if (rotate - pivot < rotate) {
                    rotate = pivot - running;
                } else {
                    rotate = Integer.rotateRight(rotate, state & 0x1f) - (running - iter);
                }
            }
            pivot -= pivot * pivot;
            // Masking with 0x3f and adding 32 keeps each output character between 32 (space) and
            // 95 (underscore).
            builder.append((char) (((Integer.rotateLeft(pivot, 3) - rotate ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Depends on the two arguments only through the bit count of leading XOR trailing XOR state.
     * Swapping the arguments therefore gives the same value.
     */
    public int combineInts(int leading, int trailing) {
        int spread = Integer.bitCount(leading ^ trailing ^ state) ^ 0x1db43a7a;
        int swell = (498350714 + spread) * 591;
        int tie = state ^ swell;
        int lane = spread ^ spread * spread + ((spread | swell) ^ spread & 0x161);
        for (int loop = 3; loop > 0; loop--) {
            tie ^= lane;
            swell += lane * lane;
        }
        int shift = tie & 0x1f;
        return tie ^ Integer.rotateLeft((swell >> shift) - Integer.rotateRight(lane, shift), 10) - lane;
    }
}
