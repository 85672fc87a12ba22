/*
 * Turns ints, longs, doubles, strings, int arrays and int matrices into deterministic scrambled
 * outputs: int or long hashes, rewritten arrays, counted string keys, bucket maps, histograms,
 * split segments, printable strings and index searches. Each method works on its own local ints,
 * usually named state, r and m, seeded from the instance field seed and a method-specific
 * constant. It updates them element by element, so a result usually depends on the elements before
 * it, and it usually builds its output from a final rotate, subtract and xor of those values. The
 * methods do not call one another, and seed is read on every call, so changing it changes later
 * results. Inputs are capped at 32 array elements, 64 characters, 16 by 16 cells or 64 generated
 * values, and null arrays and strings are treated as empty.
 */
package hashing13;

import app.hash11.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The only instance state is the two fields, and seed is public and mutable. Repeated calls
 * therefore agree only while seed stays unchanged between them, apart from mixWithHelper, which
 * also depends on Mixer4.
 */
public final class Hasher3 {
    /**
     * Every method reads this value when it is called and mixes it into its starting state.
     * Changing it shifts all later outputs.
     */
    public int seed = 287070;
    public final long baseKey = 91050226L;

    /** Combines two ints into one hash value with light avalanching. */
    public int mixIntPair(int a, int b) {
        // The two arguments meet only through xor here, so a and b can be swapped without changing
        // h. Later, only the case 3 branch reads a on its own, through its bit count.
        int h = b ^ a ^ seed;
        int r = Integer.reverse(h) ^ 0x056d5245;
        int diff = h - (Integer.reverseBytes(r) ^ r);
        // mask depends on seed alone, so under a given seed the switch below takes the same branch
        // for every a and b. Changing seed can move all calls to a different branch.
        int mask = (0x056d5245 | seed) ^ 0x200;
        int turned = diff ^ Integer.rotateRight(r, diff & 31);
        int acc = r - (Integer.reverse(mask) ^ turned);
        // Shift binds tighter than &, so the selector is (mask << (mask & 31)) & 3, a value in
        // 0..3 that lands on one of the four numbered cases.
        switch (mask << (mask & 31) & 3) {
            case 0:
                mask += (mask + turned) * 623 ^ turned * acc;
                break;
            case 1:
                acc -= (acc + seed) * 771 - (Integer.bitCount(seed) ^ turned);
                break;
            case 2:
                acc += turned ^ acc;
                break;
            case 3:
                mask = turned << (acc & 31) ^ (Integer.bitCount(a) ^ mask);
                break;
            default:
                acc ^= (turned + mask) * 685;
                break;
        } // end switch
        // + binds tighter than ^, so this is (rotateLeft(mask, 2) + acc) ^ turned. Overflow in
        // every step wraps silently.
        return Integer.rotateLeft(mask, 2) + acc ^ turned;
    } // end mixIntPair

    /** Counts keys built from each trimmed string and a derived hex tag. */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // Only the first 32 entries are read. state and r carry over from entry to entry, so a
        // word's tag depends on its position and on all earlier entries, and the same word can get
        // different tags at different positions.
        int state = seed;
        int r = 0x056d53cd ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            // & binds before ^, so the inner term is (hash | r) ^ (r & 0x4b) ^ (bitCount(r) ^
            // state). A null entry contributes hash 0.
            state = state + (((value == null ? 0 : value.hashCode()) | r) ^ r & 0x4b ^ (Integer.bitCount(r) ^ state))
                ^ Integer.rotateLeft(r, r & 31);
            r += Integer.reverseBytes(seed) ^ r;
            int mix = Integer.bitCount(state) ^ r;
            // The tag is the low five bits of the mix, 0..31, printed as unpadded lowercase hex. A
            // trimmed "ab" with tag 26 becomes "ab1a", and with tag 5 becomes "ab5". Because tags
            // vary in length, different word and tag pairs can spell the same key: "a" with 0x1b
            // and "a1" with 0xb both give "a1b", and then they share one count.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) - r ^ state) & 0x1F);
            Integer prior = buckets.get(key);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key only raises its
            // count.
            buckets.put(key, prior == null ? 1 : 1 + prior);
        } // end for i
        return buckets;
    } // end countHashedStrings

    /** Groups integers into buckets based on a derived remainder. */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] values) {
        // Here state stays equal to seed and m stays fixed for the whole call; only r is chained
        // from element to element.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int r = 91050404;
        int m = bitCount ^ 0x56d51a4;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            // Elements are taken from index total - 1 down to 0. With more than 32 values, the
            // first 32 are read, in reverse order.
            int candidate = values[total - 1 - i];
            int turned = Integer.rotateLeft(r, state & 31) ^ ((state | r) ^ state & 0x2ae);
            int spread = turned + (((state | m) ^ state & 0x1a7) + (state + turned) * 459);
            r = spread - (Integer.lowestOneBit(state) ^ spread);
            // Four rounds fold the candidate's lowest set bit into r. Only that bit of the
            // candidate, not its full value, affects the bucket it lands in.
            for (int q = 4; q > 0; q--) {
                int step = r + ((Integer.lowestOneBit(candidate) ^ state) + (m - r));
                r = step + ((step >>> (m & 31)) - (Integer.bitCount(m) ^ state));
            } // end for q
            // Clearing the sign bit keeps the remainder non-negative. A raw -7 becomes 2147483641,
            // and 2147483641 % 3 is 1, whereas -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(r, 2) ^ state ^ m) & Integer.MAX_VALUE) % 3;
            List<Integer> line = groups.get(bucket);
            if (line == null) {
                line = new ArrayList<>();
                groups.put(bucket, line);
            } // end if
            // The stored number is the input xored with the fixed m, so xoring a stored value with
            // the same m gives back the original. TreeMap returns buckets in ascending key order
            // and includes only buckets that received a value.
            line.add(candidate ^ m);
        } // end partitioning loop
        return groups;
    } // end bucketIntsByModulo

    /** Folds a string and a key into one int hash value. */
    public int hashStringWithKey(String word, int key) {
        // guide starts from key ^ seed, and seed is also multiplied into r at every character.
        int guide = key ^ seed;
        int r = 91051111;
        int m = Integer.reverse(guide) ^ 0x056d5467;
        String text = (word == null) ? "" : word;
        // Only the first 64 characters count, and the loop visits them from the last of those back
        // to the first. A null or empty word skips the loop and hashes only the starting values.
        int end = Math.min(text.length(), 64);
        for (int i = 0; i < end; i++) {
            char item = text.charAt(end - 1 - i);
            int step = r - Integer.rotateRight(r, item & 31);
            // The first branch advances both m and guide. The second leaves them as they are and
            // only reshapes step, so a run of characters on that path feeds r with a fixed m and
            // guide.
            if ((Integer.bitCount(item) ^ guide) >= guide) {
                m ^= (Integer.highestOneBit(guide) ^ guide) + (m + m) * 249;
                guide = (Integer.reverseBytes(guide) ^ step) - Integer.rotateRight(guide, m & 31);
            } else {
                step = (step << (guide & 31)) - Integer.rotateLeft(step, step & 31);
            } // end if
            // By precedence this is (step + seed * step) ^ (item ^ m).
            r = step + seed * step ^ (item ^ m);
        } // end loop
        // Evaluated as (rotateLeft(r, 25) + m) ^ guide.
        return Integer.rotateLeft(r, 25) + m ^ guide;
    } // end hashStringWithKey

    /** Accumulates an integer matrix into a long result. */
    public long hashIntMatrix(int[][] grid) {
        // Rows and columns past 16 are ignored. Null rows are skipped without resetting state, m
        // or r, so the present cells of a ragged or partly null grid are still hashed in row-major
        // order.
        int state = seed;
        int r = 91050875;
        int m = Integer.reverse(state) ^ 0x056d537b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < rows; y++) {
            if (grid[y] == null) {
                continue;
            } // end if
            int cols = Math.min(grid[y].length, 16);
            for (int x = 0; x < cols; x++) {
                int cell = grid[y][x];
                // Subtraction binds before ^, so state - state is 0 and this reduces to m -= state
                // >> (m & 31), a shift that keeps state's sign.
                m -= state >> (m & 31) ^ state - state;
                // m ^ m cancels, so the last term subtracted is rotateRight(state, seed & 31).
                int step = r + (state + r ^ m * seed) - (m ^ m ^ Integer.rotateRight(state, seed & 31));
                // The selector is in 0..3. Case 2 changes state instead of step, and only case 0
                // reads the cell before r is updated.
                switch ((seed ^ step) & 3) {
                    case 0:
                        step -= Integer.rotateRight(m, m & 31) ^ (Integer.reverseBytes(cell) ^ m);
                        break;
                    case 1:
                        step = step + state + (m - m);
                        break;
                    case 2:
                        state -= m << (state & 31);
                        break;
                    case 3:
                        step ^= (m + step) * 877 - (Integer.reverse(m) ^ step);
                        break;
                    default:
                        state = (state ^ step) + (Integer.bitCount(m) ^ m);
                        break;
                } // end switch
                // The cell enters r here on every path, through step - cell.
                r = step + (Integer.rotateLeft(step, state & 31) + (step - cell));
                for (int d = 0; d < 2; d++) {
                    // By precedence, inner is r ^ ((r - seed) ^ (r * cell)). A zero cell leaves r
                    // ^ (r - seed), so zero cells still move the hash.
                    int inner = r ^ (r - seed ^ r * cell);
                    r = inner - ((state | d) ^ state & 0x17b ^ (inner ^ inner));
                } // end for d
            } // end for x
        } // end for y
        // The high 32 bits are (rotateLeft(r, 22) - m) ^ state shifted up. r & 0xFFFFFFFFL widens
        // r and removes its sign extension, so the low 32 bits are r unsigned; for example, r = -1
        // gives 0x00000000FFFFFFFF before the xor.
        return (long) (Integer.rotateLeft(r, 22) - m ^ state) << 32 ^ r & 0xFFFFFFFFL;
    } // end hashIntMatrix

    /** Assigns integers to one of four buckets based on another hash. */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] values) {
        // Unlike bucketIntsByModulo, elements here are read in forward order and m is rewritten
        // for each element.
        int state = seed;
        int r = 91051051;
        int m = Integer.reverseBytes(state) ^ 0x56d542b;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tables = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            int item = values[idx];
            // Evaluated as (state + ((m | state) ^ (m & 0x376) ^ (r + state) * 349)) ^ (r - m).
            int spread = state + ((m | state) ^ m & 0x376 ^ (r + state) * 349) ^ r - m;
            int d = m ^ (r + m) * 857;
            // This loop runs once: it folds the element into r and folds spread's bits into d.
            for (int q = 1; q > 0; q--) {
                r ^= (r + spread) * 23 + (r ^ item);
                d ^= Integer.bitCount(spread) ^ spread;
            } // end for q
            m = d + (spread ^ spread);
            for (int ex = 0; ex < 3; ex++) {
                // When (m + spread) * 767 equals r, the statement r -= r - seed sets r to exactly
                // seed; otherwise spread is remixed. Each of the three passes takes one of these
                // two paths.
                if ((m + spread) * 767 == r) {
                    r -= r - seed;
                } else {
                    spread ^= (Integer.lowestOneBit(m) ^ spread) - (Integer.bitCount(m) ^ r);
                } // end if
            } // end for ex
            state = spread + (r ^ r);
            // Clearing the sign bit before % 4 gives a bucket in 0..3. LinkedHashMap orders
            // buckets by first use, not by number.
            int target = ((Integer.rotateLeft(r, 23) + m ^ state) & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = tables.get(target);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tables.put(target, bucket);
            } // end if
            // m is this element's own value, so stored numbers are masked with a different value
            // per element, unlike the fixed mask in bucketIntsByModulo.
            bucket.add(item ^ m);
        } // end outer loop
        return tables;
    } // end bucketIntsByRemainder

    /** Counts keys made from trimmed strings and a five-bit tag. */
    public Map<String, Integer> countTrimmedHashes(String[] words) {
        // flag starts at seed, and the updates below only add or subtract zero terms (flag ^ flag,
        // same ^ same), so flag stays equal to seed for the whole call.
        int flag = seed;
        int m = Integer.reverse(flag) ^ 0x56d514c;
        int r = 91050316;
        int total = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String word = words[i];
            int marker = word == null ? 0 : word.hashCode();
            // The word's hash is multiplied into r. A null word contributes 0, so it reaches r
            // only through the rotation term.
            int turned = Integer.rotateLeft(r, m & 31) + r * marker;
            int spread = r - (turned + turned ^ Integer.rotateRight(flag, turned & 31));
            int same = flag + (flag ^ flag);
            int mixed = turned ^ Integer.rotateLeft(same, same & 31) - (same - seed);
            flag = same - (same ^ same);
            r = spread + ((Integer.lowestOneBit(mixed) ^ spread) + (mixed ^ spread));
            m = mixed - ((marker | r) ^ r & 0x231);
            // The trimmed word is followed by five bits printed as one or two hex digits, so "x"
            // with 31 becomes "x1f". Null words produce a bare tag.
            String tag = (word == null ? "" : word.trim())
                + Integer.toHexString((Integer.rotateLeft(r, 25) ^ flag ^ m) & 0x1F);
            Integer existing = counts.get(tag);
            counts.put(tag, existing == null ? 1 : existing + 1);
        } // end counting loop
        return counts;
    } // end countTrimmedHashes

    /** Creates a two-part long hash value. */
    public long hashLongs(long[] numbers) {
        // Within the first 32 entries, values are read from index length - 1 down to 0.
        int state = seed;
        int m = Integer.reverse(state) ^ 0x56d5337;
        int r = 91050807;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < length; i++) {
            long pick = numbers[length - 1 - i];
            // Each long is folded to an int by xoring its two halves: 0x0000000100000002L gives 1
            // ^ 2 = 3, so longs whose halves xor alike fold alike. The low five bits of the folded
            // value then act as a rotation amount.
            int folded = (int) (pick ^ pick >>> 32);
            int shift = folded & 31;
            // The branch depends on m rotated by the folded value. Case 2 leaves state and r
            // unchanged, and case 1 replaces state with r + m.
            switch (Integer.rotateLeft(m, shift) & 3) {
                case 0:
                    state *= folded;
                    break;
                case 1:
                    state = r + m;
                    break;
                case 2:
                    break;
                case 3:
                    r = r ^ folded ^ (state + r) * 679 ^ r;
                    break;
                default: {
                    int bits = m & 31;
                    r -= m >>> bits ^ r >> bits;
                    break;
                }
            } // end switch
            int spun = state + Integer.rotateRight(r, state & 31);
            int rotated = Integer.rotateRight(spun, spun & 31);
            // Because (rotated | rotated) is rotated, m simplifies to (rotated & 0xda) ^
            // rotateLeft(spun, shift).
            m = rotated ^ ((rotated | rotated) ^ rotated & 0xda ^ Integer.rotateLeft(spun, shift));
            // spun ^ spun cancels, so state becomes the bit reversal of spun.
            state = spun ^ (Integer.reverse(spun) ^ spun);
        } // end loop
        // Uses the same packing as the matrix hash: the mixed value in the high word and r
        // unsigned in the low word.
        return (long) (Integer.rotateLeft(r, 29) - m ^ state) << 32 ^ r & 0xFFFFFFFFL;
    } // end hashLongs

    /** Mixes two ints again with a different flow. */
    public int mixIntPairAlt(int a, int b) {
        // h is unchanged if a and b are swapped, but a is read again below (r - a, a | r), so
        // swapping the arguments generally changes the result.
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x56d5136;
        // Evaluated as 91050294 - ((m + 91050294) ^ (h >> (h & 31))), with an arithmetic shift.
        int r = 91050294 - (m + 91050294 ^ h >> (h & 31));
        // Two rounds, q = 2 then 1. After the last round h equals m + 1.
        for (int q = 2; q > 0; q--) {
            m ^= (h + r) * 49 ^ r - a;
            h = m + q;
        } // end for q
        int base = seed + h - ((a | r) ^ r & 0x269);
        int spread = r + (r + r) * 981;
        int folded = (h + h) * 425 ^ h;
        int result;
        // folded - base can wrap, so overflow can decide which branch runs.
        if (folded - base >= spread) {
            result = spread + (spread << (folded & 31));
            int sum = result + folded;
            // sum ^ sum is 0, so folded keeps its value on this path.
            folded -= sum ^ sum;
        } else {
            result = spread + (base + base) * 821;
        } // end if
        // Evaluated as folded ^ (rotateLeft(result, 4) - base).
        return folded ^ Integer.rotateLeft(result, 4) - base;
    } // end mixIntPairAlt

    /** Counts hexadecimal-shaped keys from strings. */
    public Map<String, Integer> countHexKeys(String[] words) {
        int state = seed;
        int m = Integer.reverseBytes(state) ^ 0x56d531b;
        int r = 91050779;
        int total = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> occurrences = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            String word = words[idx];
            // state - state adds nothing. The word's bit-reversed hash is mixed into m, and a null
            // word counts as 0.
            m -= (Integer.reverse(word == null ? 0 : word.hashCode()) ^ m) + (state - state);
            // state is seed on the first element and 0 on later ones, because each iteration
            // clears it before ending.
            if (Integer.rotateRight(r, state & 31) == 13) {
                r = r + seed ^ Integer.rotateLeft(state, seed & 31) ^ (state ^ state);
            } else {
                state ^= seed + m;
            } // end if
            // Four rounds chain r and m, and r is shifted left by its own low five bits.
            for (int step = 4; step > 0; step--) {
                r ^= (Integer.bitCount(m) ^ m) + (r << (r & 31));
                m ^= state * r;
            } // end for step
            // Xoring a value with itself clears state to 0, so the label below depends only on r
            // and m.
            state ^= state;
            int spread = r ^ r * m + (m ^ m) ^ Integer.rotateRight(state, seed & 31);
            // spread cancels, leaving r equal to Integer.highestOneBit(seed), so each following
            // element starts from that same r.
            r = spread ^ (Integer.highestOneBit(seed) ^ spread);
            String label = (word == null ? "" : word.trim())
                + Integer.toHexString((Integer.rotateLeft(r, 27) ^ state ^ m) & 0x1F);
            Integer existing = occurrences.get(label);
            occurrences.put(label, existing == null ? 1 : existing + 1);
        } // end outer loop
        return occurrences;
    } // end countHexKeys

    /** Produces a deterministic int array as long as the input array. */
    public int[] transformIntsForward(int[] numbers) {
        // The output length is min(length, 32), so values past index 31 are dropped; a null input
        // gives an empty array.
        int state = seed;
        int r = 91050630;
        int m = Integer.reverseBytes(state) ^ 0x56d5286;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int item = numbers[i];
            // spread reads the state and r left by the previous element, so each output depends on
            // every earlier input.
            int spread = m * m + (state - r);
            for (int cycle = 0; cycle < 2; cycle++) {
                // Two passes with the same spread. Each adds (seed | state) ^ (state & 0x3df) ^
                // ((spread | state) ^ (spread & 0x369)).
                state += (seed | state) ^ state & 0x3df ^ ((spread | state) ^ spread & 0x369);
            } // end for cycle
            r = (state + spread) * 953 - (spread + m) * 749;
            // The input element enters only here: state -= (r - item) - m * r.
            state -= r - item - m * r;
            // Evaluated as (rotateLeft(r, 12) - m) ^ state.
            output[i] = Integer.rotateLeft(r, 12) - m ^ state;
        } // end for i
        return output;
    } // end transformIntsForward

    /** Returns the last index whose derived hash equals the target, or -1. */
    public int lastMatchingIndex(int[] values, int target) {
        // target is used twice: xored into the starting key here, and compared with each derived
        // value below. mixed is never reassigned, so it acts as a fixed key for the call.
        int mixed = seed ^ target;
        int m = Integer.reverseBytes(mixed) ^ 0x56d52c8;
        int r = 91050696;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // match is overwritten on every hit, so the last qualifying index wins. A null or empty
        // input, or no hit, gives -1, and indices from 32 on are never checked.
        int match = -1;
        for (int idx = 0; idx < size; idx++) {
            int item = values[idx];
            int spread = r ^ (m + r) * 63;
            for (int p = 0; p < 3; p++) {
                spread = Integer.reverseBytes(m) ^ mixed ^ Integer.rotateLeft(mixed, mixed & 31);
            } // end for p
            int square = (m << (seed & 31)) + spread * spread;
            // The element enters r byte-reversed and xored with square.
            r = Integer.rotateLeft(square, mixed & 31) - (Integer.reverseBytes(item) ^ square) + square;
            m -= (Integer.lowestOneBit(m) ^ mixed) - mixed * r;
            // The test is ((rotateLeft(r, 22) - m) ^ mixed) == target.
            if ((Integer.rotateLeft(r, 22) - m ^ mixed) == target) {
                match = idx;
            } // end if
        } // end for idx
        return match;
    } // end lastMatchingIndex

    /** Produces a printable scrambled string from the reversed input. */
    public String scrambleString(String text) {
        // The output has one character per input character, up to 64.
        int state = seed;
        int r = 91050707;
        int m = Integer.bitCount(state) ^ 0x56d52d3;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the first 64 characters from last to first.
            char letter = value.charAt(limit - 1 - i);
            m ^= state - m;
            Integer.lowestOneBit(r);
            for (int a = 0; a < 4; a++) {
                // m and state do not change inside this loop, so four passes add 4 * (m ^ state)
                // to r, with wraparound.
                r += (m ^ state);
            } // end for a
            int spread = state ^ (state + letter ^ ((r | state) ^ r & 0x6f));
            state = spread - ((Integer.lowestOneBit(letter) ^ spread) + ((letter | spread) ^ spread & 0x1c8));
            // The low six bits (0..63) plus 32 give a character from ' ' (32) to '_' (95); a
            // masked value of 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(r, 25) ^ state ^ m) & 0x3f) + 32));
        } // end for i
        return out.toString();
    } // end scrambleString

    /** Computes a hash value from one string with a caller key. */
    public int hashStringMixed(String text, int key) {
        // Characters are read in order from the first 64.
        int seedv = key ^ seed;
        int m = Integer.reverse(seedv) ^ 0x56d536e;
        int r = 91050862;
        String input = text == null ? "" : text;
        int count = Math.min(input.length(), 64);
        for (int i = 0; i < count; i++) {
            char alpha = input.charAt(i);
            int sum = (r + seedv) * 143 ^ (Integer.bitCount(m) ^ m);
            int mixed = seedv + (((sum | alpha) ^ sum & 0x172) + (sum + m) * 461);
            // reverseBytes moves the character into the top half of the int with its bytes
            // swapped: 'A' (0x41) becomes 0x41000000.
            r = Integer.reverseBytes(alpha) ^ mixed;
            // The shift is arithmetic, so a negative mixed keeps its sign bits.
            seedv = mixed + (mixed >> (r & 31));
            // seedv cancels out, so this amounts to m -= r.
            m += seedv - r - seedv;
        } // end loop
        return Integer.rotateLeft(r, 18) ^ seedv ^ m;
    } // end hashStringMixed

    /** Splits a string into segments based on hash checkpoints. */
    public String[] splitStringOnMask(String text) {
        int state = seed;
        int r = 91050843;
        int m = Integer.reverse(state) ^ 0x56d535b;
        String words = text == null ? "" : text;
        int length = Math.min(words.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char mark = words.charAt(i);
            // The selector (state + r) * 289 & 3 is in 0..3. The default handles 3 and is the only
            // branch that reads the character.
            switch ((state + r) * 289 & 3) {
                case 0:
                    r ^= m * state - ((state | state) ^ state & 0x2a2);
                    break;
                case 1:
                    m *= m;
                    break;
                case 2:
                    state ^= seed + state;
                    break;
                default:
                    state -= r * mark - r * r;
                    break;
            } // end switch
            int spread = r + ((r ^ m) - (Integer.reverseBytes(seed) ^ state));
            // & binds before ^, so this subtracts m ^ (m & 0x3e1) ^ (spread ^ (spread & 0x87)).
            state -= (m | m) ^ m & 0x3e1 ^ ((spread | spread) ^ spread & 0x87);
            int shifted = spread - ((m ^ spread) - (spread >> (mark & 31)));
            m += shifted ^ mark;
            r = shifted ^ ((state | mark) ^ state & 0x293) + ((m | m) ^ m & 0x207);
            // append returns the same builder, so this assignment leaves part pointing at it.
            part = part.append(mark);
            // A segment closes after the current character when bits 1 and 2 of the mix are both
            // zero. Each piece therefore holds at least one character, and the pieces joined in
            // order give back the first 64 characters.
            if (((Integer.rotateLeft(r, 3) - m ^ state) & 6) == 0) {
                pieces.add(part.toString());
                part = new StringBuilder();
            } // end if
        } // end for i
        // Characters after the last cut form the final piece. Null or empty text gives an empty
        // array.
        if (part.length() > 0) {
            pieces.add(part.toString());
        } // end if
        return pieces.toArray(new String[pieces.size()]);
    } // end splitStringOnMask

    /** Builds a 13-bucket histogram from the characters of a string. */
    public int[] stringHistogram(String text) {
        int state = seed;
        int r = 91050819;
        int m = Integer.bitCount(state) ^ 0x56d5343;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] result = new int[13];
        for (int i = 0; i < n; i++) {
            char value = source.charAt(i);
            // Adding state to itself plus seed roughly doubles state per character before the
            // highest-bit term is mixed in.
            state += seed + state + (Integer.highestOneBit(r) ^ state);
            int spread = (state << (seed & 31)) + (Integer.lowestOneBit(seed) ^ state);
            for (int guard = 0; guard < 4; guard++) {
                // Over four passes, spread is remixed while (m ^ state) is at least 16; otherwise
                // m is reset from spread, which can change the test on the next pass.
                if ((m ^ state) >= 16) {
                    spread ^= state * m + m * m;
                } else {
                    m = seed ^ spread;
                } // end if
            } // end for guard
            r = spread + ((state + state) * 379 + (spread + spread) * 277);
            // The selector is in 0..3, and only cases 1 and 3 change state.
            switch ((state + value) * 261 & 3) {
                case 0:
                    r += m >>> (seed & 31);
                    break;
                case 1:
                    state += m + m - ((value | state) ^ state & 0xa2);
                    break;
                case 2:
                    m += m << (m & 31);
                    break;
                default:
                    state += (seed | r) ^ r & 0xf;
                    break;
            } // end switch
            // The bucket is the sign-cleared mix mod 13, so a raw -1 maps to 2147483647 % 13 = 10.
            // Each character adds a weight of (m & 3) + 1, between 1 and 4, so the counts total
            // between n and 4n.
            result[((Integer.rotateLeft(r, 11) - m ^ state) & Integer.MAX_VALUE) % 13] += (m & 3) + 1;
        } // end counting loop
        return result;
    } // end stringHistogram

    /** Generates up to 64 long values derived from the count and the seed. */
    public List<Long> longSequenceForward(int stops) {
        int mixed = seed ^ stops;
        int m = Integer.reverseBytes(mixed) ^ 0x56d515a;
        int r = 91050330;
        List<Long> series = new ArrayList<>();
        // stops is clamped to 0..64: -5 yields an empty list, 10 yields ten values and 100 yields
        // 64.
        int limit = Math.min(64, Math.max(0, stops));
        for (int step = 0; step < limit; step++) {
            int spread = r + (m + step) * 823;
            int masked = spread - ((spread | mixed) ^ spread & 0x324);
            // Equivalent to m = m * (1 - seed), with wraparound.
            m -= m * seed;
            mixed ^= ((mixed | m) ^ mixed & 0x113) + (masked ^ mixed);
            r = masked - ((mixed >> 1) + (Integer.bitCount(seed) ^ masked));
            for (int mid = 0; mid < 4; mid++) {
                r ^= ((mixed | r) ^ mixed & 0x15d) - Integer.rotateRight(r, seed & 31);
                mixed ^= (Integer.lowestOneBit(mixed) ^ r) - ((m | mid) ^ m & 0x396);
            } // end for mid
            // The high word is (rotateLeft(r, 9) + m) ^ mixed and the low word is r unsigned, so
            // the sign of r does not spill into the high half.
            series.add((long) (Integer.rotateLeft(r, 9) + m ^ mixed) << 32 ^ r & 0xFFFFFFFFL);
        } // end for step
        return series;
    } // end longSequenceForward

    /** Hashes a string together with a key into one int. */
    public int hashStringFolded(String text, int key) {
        int seedv = key ^ seed;
        int m = Integer.bitCount(seedv) ^ 0x56d51a4;
        int r = 91050404;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            char unit = data.charAt(i);
            int step;
            // Compares m + seedv, which may wrap, with the character code in 0..65535.
            if ((m + seedv) <= unit) {
                step = m + m - seedv * unit;
                // step - step is 0, so r becomes (seed + step) * 889. r changes only on this
                // branch.
                r = (seed + step) * 889 ^ step - step;
            } else {
                step = ((r | unit) ^ r & 0x11c) - (r + m);
            } // end if
            // m -= m + m negates m at each character.
            m -= m + m;
            int kept = step + (r - r);
            // kept equals step, so seedv becomes 2 * step - r.
            seedv = kept - (r - kept);
        } // end for i
        return Integer.rotateLeft(r, 2) ^ seedv ^ m;
    } // end hashStringFolded

    /** Produces a deterministic int array from the input values. */
    public int[] transformIntsReverse(int[] numbers) {
        // Output index i corresponds to input index i over the first 32 entries, and state carries
        // from one element to the next.
        int state = seed;
        int r = 91050921;
        int m = Integer.reverseBytes(state) ^ 0x56d53a9;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int base = numbers[i];
            // shift is taken from the r left by the previous element.
            int shift = r & 31;
            state += m << shift;
            int spread = seed * state - (m + r);
            // The selector is in 0..3. Cases 0 and 1 read the element, and it enters m below on
            // every path.
            switch (Integer.rotateLeft(spread, spread & 31) & 3) {
                case 0:
                    spread = spread * spread + (spread ^ base);
                    break;
                case 1:
                    state -= (spread >> shift) + ((state | base) ^ state & 0x2f7);
                    break;
                case 2:
                    // The inner expression is -2 * state, so spread becomes spread + 2 * state.
                    spread -= spread - state - (state + spread);
                    break;
                case 3:
                    spread = (seed | r) ^ r & 0x3d5;
                    break;
                default:
                    r = ((state | r) ^ state & 0x166) - state * base;
                    break;
            } // end switch
            int scaled = (r + state) * 981;
            r = scaled + state * seed;
            m = spread - ((seed + r) * 327 ^ base + spread);
            for (int left = 1; left >= 0; left--) {
                // Compares the wrapped product r * state with r over two passes (left = 1 then 0);
                // left only affects the else branch.
                if (r * state <= r) {
                    r ^= (Integer.reverseBytes(seed) ^ state) - (Integer.bitCount(state) ^ state);
                } else {
                    state += seed * r + (r >>> (left & 31));
                } // end if
            } // end for left
            output[i] = Integer.rotateLeft(r, 21) ^ state ^ m;
        } // end for i
        return output;
    } // end transformIntsReverse

    /** Scales doubles with a deterministic factor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int r = 91050440;
        int m = Integer.reverse(state) ^ 0x56d51c8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spread = Integer.bitCount(r) ^ m;
            int shift = r & 31;
            state += spread - Integer.rotateRight(m, shift);
            m -= m >> shift;
            int step = r - ((state >>> shift) - state * r);
            // Only an exact match with 31 takes this branch, and only this branch reads the
            // input's bits; otherwise the element affects only its own scaling.
            if ((Integer.reverseBytes(state) ^ m) == 31) {
                m = Integer.rotateLeft(step, bits & 31);
                r = step + (m * m + (Integer.reverseBytes(bits) ^ step));
            } else {
                r = step ^ (Integer.reverseBytes(step) ^ state ^ step >> (state & 31));
            } // end if
            // The factor is 1..128 divided by |m| + 1, which is at least 1. Converting m to double
            // before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0. NaN and infinite
            // inputs stay NaN or infinite, and zero stays zero.
            output[i] = values[i] * (((Integer.rotateLeft(r, 4) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        } // end for i
        return output;
    } // end scaleDoubles

    /** Returns the last index whose derived hash equals the target, or -1. */
    public int lastMatchingIndexAlt(int[] values, int target) {
        // tr is never reassigned, so it serves as a fixed key for the whole scan.
        int tr = seed ^ target;
        int m = Integer.bitCount(tr) ^ 0x56d546d;
        int r = 91051117;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < size; idx++) {
            int pick = values[idx];
            // Evaluated as m ^ ((tr >>> (r & 31)) + (m + m) * 871).
            int spread = m ^ (tr >>> (r & 31)) + (m + m) * 871;
            r = Integer.reverseBytes(seed) ^ spread;
            int acc = spread + (tr + spread) * 757;
            int shift = tr & 31;
            for (int counter = 0; counter < 4; counter++) {
                acc += Integer.rotateLeft(tr, shift) + tr * r;
            } // end for counter
            for (int counter = 4; counter > 0; counter--) {
                // Four passes multiply acc by the element; this is the only place the element
                // enters.
                r = r - (acc * pick + ((acc | r) ^ acc & 0x307)) - (tr >>> (seed & 31));
            } // end for counter
            int folded = acc ^ (r + acc ^ r >> shift);
            m = folded ^ (tr << shift ^ (folded + folded) * 3);
            // The match test is ((rotateLeft(r, 30) - m) ^ tr) == target, and later matches
            // replace earlier ones.
            if ((Integer.rotateLeft(r, 30) - m ^ tr) == target) {
                found = idx;
            } // end if
        } // end for idx
        return found;
    } // end lastMatchingIndexAlt

    /** Builds a map of keys derived from string hashes. */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int tag = seed;
        int m = Integer.reverse(tag) ^ 0x56d5475;
        int deepKey = 91051125;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int a = 0; a < total; a++) {
            String item = items[a];
            // A null item hashes to 0 and is keyed by its tag alone.
            int hashed = item == null ? 0 : item.hashCode();
            int spread = m + (deepKey - seed ^ (tag ^ deepKey));
            int masked = spread ^ ((tag | hashed) ^ tag & 0x30e) - (spread - spread);
            int next;
            // Compares the wrapped product masked * deepKey with deepKey.
            if (masked * deepKey > deepKey) {
                masked += seed ^ tag;
                next = tag & 0x23e ^ (tag | masked) ^ masked - tag;
            } else {
                next = tag + tag * hashed;
            } // end if
            m = masked - (Integer.reverseBytes(masked) ^ masked);
            // tag, m and deepKey all carry into the next item, so the same word can get different
            // keys at different positions.
            tag = next ^ hashed;
            deepKey ^= hashed + m;
            String key = (item == null ? "" : item.trim())
                + Integer.toHexString((Integer.rotateLeft(deepKey, 12) ^ tag ^ m) & 0x1F);
            Integer priorCount = output.get(key);
            output.put(key, priorCount == null ? 1 : priorCount + 1);
        } // end processing loop
        return output;
    } // end countHashedKeys

    /** Mixes two ints with a third route. */
    public int mixIntPairSeeded(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverseBytes(h);
        // temp starts from a alone, byte-reversed and xored with a constant.
        int temp = Integer.reverseBytes(a) ^ 0x56d5224;
        // Two rounds, rounds = 1 then 0. The else branch sets temp to h rotated by seed's low bits
        // and discards any earlier value.
        for (int rounds = 1; rounds >= 0; rounds--) {
            if ((h + 91050532) * 113 == rounds) {
                temp += a;
            } else {
                temp = Integer.rotateRight(h, seed & 31);
            } // end if
        } // end for rounds
        int m = 91050532 - ((91050532 + h) * 157 ^ temp + h);
        // Evaluated as rotateLeft(...) ^ h ^ temp. Rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(m + (Integer.rotateLeft(h, h & 31) - (m - a)), 31) ^ h ^ temp;
    } // end mixIntPairSeeded

    /** Generates up to 64 long values, walking the positions backwards. */
    public List<Long> longSequenceReverse(int limitHint) {
        int m = seed ^ limitHint;
        Integer.bitCount(m);
        List<Long> values = new ArrayList<>();
        // limitHint is clamped to 0..64, so negative hints return an empty list.
        int finish = Math.min(64, Math.max(0, limitHint));
        int r = 91051178;
        for (int i = 0; i < finish; i++) {
            // pivot counts down from finish - 1 to 0.
            int pivot = finish - 1 - i;
            // r - r is 0, so zero always holds 0 and the terms xored with it change nothing.
            int zero = r - r;
            for (int k = 0; k < 2; k++) {
                m += Integer.bitCount(seed) ^ m ^ (Integer.highestOneBit(r) ^ zero);
            } // end for k
            // When r ^ m is at least pivot, m becomes r shifted right unsigned by pivot's low five
            // bits; otherwise r is xored with the bit-reversed seed.
            if ((r ^ m) >= pivot) {
                m = r >>> (pivot & 31);
            } else {
                r ^= Integer.reverse(seed) ^ zero;
            } // end if
            r += Integer.reverseBytes(m) ^ m;
            m -= m + r + (m << (r & 31));
            // The high word is rotateLeft(r, 29) ^ m (zero subtracts nothing) and the low word is
            // r unsigned.
            values.add((long) (Integer.rotateLeft(r, 29) - zero ^ m) << 32 ^ r & 0xFFFFFFFFL);
        } // end for i
        return values;
    } // end longSequenceReverse

    /** Uses another letter builder path to scramble text. */
    public String scrambleStringAlt(String text) {
        int key = seed;
        int m = Integer.reverse(key) ^ 0x56d53bb;
        int r = 91050939;
        String input = text == null ? "" : text;
        // Characters are read in forward order from the first 64.
        int end = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char value = input.charAt(i);
            Integer.rotateLeft(m, r & 31);
            for (int t = 0; t < 3; t++) {
                // Each of the three rounds adds r rotated by seed's low bits plus (r + key) * 575.
                r += Integer.rotateLeft(r, seed & 31) + ((r + key) * 575);
            } // end for t
            int spun = Integer.rotateRight(key, seed & 31) + (key >> (m & 31));
            int spread = (Integer.reverse(seed) ^ key) + (spun + spun) * 675;
            int next;
            // Compares the wrapped product key * value with key.
            if (key * value >= key) {
                next = key + Integer.rotateLeft(spread, value & 31);
                spread ^= m << (next & 31);
            } else {
                next = key + (spread - seed);
            } // end if
            key = next + Integer.rotateLeft(m, value & 31);
            r = (spread + m) * 955 - (spread + value);
            // As in scrambleString, the result is a character from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(r, 7) + m ^ key) & 0x3f) + 32));
        } // end for i
        return out.toString();
    } // end scrambleStringAlt

    /** Mixes a single int with the seed. */
    public int mixSingleInt(int value) {
        int m = seed ^ value;
        int folded = Integer.reverse(m) ^ 0x56d544b;
        // By precedence, r is 0x56d544b ^ (m + seed + rotateLeft(m, seed & 31)).
        int r = 0x56d544b ^ m + seed + Integer.rotateLeft(m, seed & 31);
        int p = folded * m ^ r * m;
        for (int i = 4; i > 0; i--) {
            // Over four passes, the first branch resets p from r and value, and the second grows
            // m. p and r differ only through the first branch.
            if (r - p <= 29) {
                p = r + value + ((m | r) ^ m & 0x270);
            } else {
                m += m * m - (seed + r) * 157;
            } // end if
        } // end mixing loop
        int sum = m + r;
        return r - seed - r * r ^ (m + (((sum - sum ^ p) << (r & 31)) - (r - m)) ^ Integer.rotateLeft(r, 7));
    } // end mixSingleInt

    /** Hashes a string with the chained state pattern. */
    public int hashStringChained(String text, int key) {
        // r is set once here and never changed, so it works as a fixed key for the string.
        int seedv = key ^ seed;
        int r = Integer.bitCount(seedv) ^ 0x56d53d3;
        int m = 91050963;
        String input = text == null ? "" : text;
        int total = Math.min(input.length(), 64);
        for (int i = 0; i < total; i++) {
            char unit = input.charAt(i);
            int spread = seedv + ((Integer.bitCount(seed) ^ seedv) + (seedv ^ unit));
            // Evaluated as ((spread >>> (m & 31)) - (spread + r)) ^ (r >> (unit & 31)).
            seedv = (spread >>> (m & 31)) - (spread + r) ^ r >> (unit & 31);
            for (int sq = 4; sq > 0; sq--) {
                int mid = m * m;
                // Four passes square m and add seedv shifted by the square's low bits.
                m = mid + ((seedv >>> (mid & 31)) + (mid ^ sq));
            } // end for sq
            m ^= m >> (r & 31);
        } // end loop
        return Integer.rotateLeft(m, 23) + r ^ seedv;
    } // end hashStringChained

    /** Transforms doubles using another scramble path. */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int r = 91050321;
        int m = Integer.reverse(state) ^ 0x56d5151;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the bit pattern are kept.
            int shape = (int) Double.doubleToLongBits(values[idx]);
            for (int z = 1; z > 0; z--) {
                if ((state ^ r) < state) {
                    // m - m is 0, so m becomes m - state.
                    m = m - m ^ m - state;
                } else {
                    r ^= (m | (z - 1)) ^ m & 0x79;
                } // end if
            } // end for z
            int masked = r ^ ((r | seed) ^ r & 0x1d2);
            r = masked ^ (masked ^ seed) - seed * masked;
            // shape + m is computed before the xors, so the input's bits enter state here.
            state = r ^ m ^ shape + m;
            // The same scaling as scaleDoubles: a factor of 1..128 over |m| + 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(r, 5) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        } // end for idx
        return result;
    } // end scaleDoublesAlt

    /** Produces a long result from nested two-dimensional data. */
    public long hashLongMatrix(int[][] grid) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x56d5169;
        int r = 91050345;
        // Up to 16 rows of 16 cells are read, and null rows are skipped while r, m and state carry
        // over.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            if (grid[row] == null) {
                continue;
            } // end if
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int item = grid[row][col];
                int sum = state + item;
                int acc = m - ((m >>> (m & 31)) + sum);
                int other = state ^ sum + (r - state);
                // r is multiplied by seed at every cell, so the seed compounds across the grid.
                r *= seed;
                Integer.rotateLeft(acc, acc & 31);
                Integer.rotateRight(acc, item & 31);
                for (int t = 0; t < 4; t++) {
                    acc ^= (r | r) ^ r & 0x364;
                } // end for t
                for (int t = 0; t < 4; t++) {
                    // Compares (acc ^ t) with other for t = 0..3; the else branch runs only on an
                    // exact match.
                    if ((acc ^ t) != other) {
                        acc ^= Integer.rotateRight(other, seed & 31) - (acc - item);
                    } else {
                        other = acc + acc - (other ^ Integer.reverse(acc));
                    } // end if
                } // end for t
                m = acc - other * item;
                state = other - (Integer.rotateRight(m, m & 31) - item * r);
            } // end for col
        } // end for row
        // The packing matches the other long hashes: the mix in the high word and r unsigned in
        // the low word.
        return (long) (Integer.rotateLeft(r, 15) - m ^ state) << 32 ^ r & 0xFFFFFFFFL;
    } // end hashLongMatrix

    /** Splits a string into a list using nested hash checkpoints. */
    public List<String> splitStringToList(String text) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x56d51e3;
        int r = 91050467;
        String data = text == null ? "" : text;
        // Characters are read in order, up to 64.
        int total = Math.min(data.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char unit = data.charAt(i);
            int spread = r ^ state * state;
            m = (m + state) * 127;
            state += Integer.reverse(m) ^ spread;
            r = (spread ^ Integer.rotateRight(state, unit & 31)) + (seed + state + (m + unit));
            for (int u = 2; u > 0; u--) {
                m = (m ^ (Integer.rotateLeft(state, seed & 31) ^ Integer.rotateLeft(m, r & 31))) + seed;
            } // end for u
            current.append(unit);
            // The cut comes when the low three bits of the mix are zero. Pieces are non-empty and
            // joined in order give back the first 64 characters; leftovers form the last piece.
            if (((Integer.rotateLeft(r, 23) - m ^ state) & 7) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            } // end if
        } // end for i
        if (current.length() > 0) {
            output.add(current.toString());
        } // end if
        return output;
    } // end splitStringToList

    /** Scrambles text using another ordered bit-mixing route. */
    public String scrambleStringTwo(String text) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x56d5170;
        int r = 91050352;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char unit = data.charAt(length - 1 - i);
            int spread = r + (((r | unit) ^ r & 0x24e) + Integer.rotateLeft(state, r & 31));
            int scaled = spread - spread * state;
            // scaled changes only when the wrapped (scaled + state) * 137 is exactly 1; otherwise
            // m is remixed.
            if ((scaled + state) * 137 != 1) {
                int masked = m ^ ((state | state) ^ state & 0x3a0);
                m = masked ^ ((masked | state) ^ masked & 0xbb);
            } else {
                scaled ^= Integer.highestOneBit(seed) ^ state;
            } // end if
            // Evaluated as state -= bitCount(m) ^ state.
            state -= Integer.bitCount(m) ^ state;
            Integer.bitCount(scaled);
            for (int k = 0; k < 2; k++) {
                state ^= (scaled | scaled) ^ scaled & 0x210;
            } // end for k
            r = scaled ^ ((unit | scaled) ^ scaled & 0x368) + m * scaled;
            // The low six bits plus 32 give a character from ' ' to '_'.
            output.append((char) (((Integer.rotateLeft(r, 13) ^ state ^ m) & 0x3f) + 32));
        } // end for i
        return output.toString();
    } // end scrambleStringTwo

    /** Mixes two ints again in a different ordered path. */
    public int mixIntPairTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x56d51e4;
        int pivot = 91050468;
        int p;
        // h >>> 4 is unsigned, so any negative h yields at least 134217728, which exceeds pivot
        // 91050468, and takes the else branch.
        if (h >>> 4 < pivot) {
            // 0 - (pivot + m) subtracts pivot + m from h.
            h += 0 - (pivot + m);
            p = m + (seed + m) * 825;
        } else {
            p = m - (m >>> (m & 31));
        } // end if
        int sum = p + h;
        int shifted = sum - pivot - (sum << (a & 31));
        // The selector is in 0..3; cases 1 and 3 change sum, and cases 0 and 2 change shifted.
        switch ((sum + shifted) * 483 & 3) {
            case 0:
                shifted -= shifted ^ sum;
                break;
            case 1:
                sum += Integer.rotateRight(shifted, h & 31);
                break;
            case 2:
                shifted -= shifted * shifted ^ (h ^ sum);
                break;
            case 3:
                sum += (h << (seed & 31)) + ((shifted | sum) ^ shifted & 0x381);
                break;
            default:
                shifted -= sum * sum;
                break;
        } // end step switch
        int tail = (h >>> (shifted & 31)) - (sum + a ^ (Integer.lowestOneBit(a) ^ shifted));
        // shifted - (a + shifted) is -a, so this returns (rotateLeft(-a, 18) - sum) ^ tail.
        return Integer.rotateLeft(shifted - (a + shifted), 18) - sum ^ tail;
    } // end mixIntPairTwo

    /** Builds an int histogram from string-derived values. */
    public int[] intHistogramFromString(String text) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x56d54c0;
        int r = 91051200;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < length; i++) {
            char unit = input.charAt(i);
            for (int q = 0; q < 4; q++) {
                // & binds before ^, so the test is ((state | m) ^ (state & 0x26c)) >= m.
                if (((state | m) ^ state & 0x26c) >= m) {
                    m ^= state ^ r;
                } else {
                    state -= Integer.reverse(r) ^ r ^ state << (q & 31);
                } // end if
            } // end loop
            int spread = (r + m) * 581 ^ (Integer.reverse(r) ^ r);
            m += seed ^ state;
            for (int q = 2; q > 0; q--) {
                state = (state ^ m) + (spread ^ state);
                m += m - m;
            } // end for q
            state -= ((spread | unit) ^ spread & 0x370) - (Integer.reverseBytes(m) ^ state);
            r = spread - ((unit | state) ^ state & 0x1d6 ^ (Integer.bitCount(state) ^ spread))
                + ((state >> (state & 31)) - (m >>> (m & 31)));
            // The sign-cleared mix mod 3 selects one of three counters, and each character adds a
            // weight of 1 to 4.
            counts[((Integer.rotateLeft(r, 5) - m ^ state) & 0x7FFFFFFF) % 3] += (m & 3) + 1;
        } // end for i
        return counts;
    } // end intHistogramFromString

    /** Mixes one int with the first avalanching flow. */
    public int mixSingleIntAlt(int value) {
        int m = seed ^ value;
        int p = 91050253;
        int r = Integer.bitCount(m) ^ 0x56d510d;
        // By precedence the selector is (r - value) & 3, in 0..3.
        switch (r - value & 3) {
            case 0:
                r = r & 0x11c ^ (r | 0x56d510d) ^ r * r;
                break;
            case 1:
                r += Integer.rotateRight(m, seed & 31);
                break;
            case 2:
                p = 0x56d510d ^ r + value;
                break;
            case 3:
                m ^= (r + m) * 959 - ((m | 0x56d510d) ^ m & 0xcb);
                break;
            default:
                r -= (seed + m) * 63 - (r ^ r);
                break;
        } // end switch
        for (int s = 2; s > 0; s--) {
            // Over two passes, an exact match remixes m; otherwise seed is subtracted from p
            // again.
            if ((Integer.highestOneBit(m) ^ p) == r) {
                m ^= (seed + m) * 481;
            } else {
                p -= seed;
            } // end if
        } // end for s
        int spread = r ^ (r + value) * 589;
        int folded = value + p ^ spread >>> (spread & 31) ^ spread;
        return m - ((folded | p) ^ folded & 0x278) ^ Integer.rotateLeft(p, 12) + folded;
    } // end mixSingleIntAlt

    /** Mixes an int after passing it through Mixer4. */
    public int mixWithHelper(int value) {
        // The argument is replaced by the result of a newly created Mixer4 before seed is applied,
        // so everything below works on that value.
        value = new Mixer4().mixValue(value);
        int m = seed ^ value;
        int p = 91050328;
        int r = Integer.reverseBytes(m) ^ 0x56d5158 ^ m - value;
        int shifted = m + 91050328;
        // shifted & 3 is in 0..3, and the default covers 3.
        switch (shifted & 3) {
            case 0:
                p = 91050328 - ((m ^ 0x56d5158) - (r + 91050328) * 895);
                break;
            case 1:
                m += shifted * 809;
                break;
            case 2:
                m ^= m * m;
                break;
            default:
                r = (r + r) * 959 + Integer.rotateRight(91050328, 24);
                break;
        } // end switch
        for (int c = 0; c < 4; c++) {
            // r + m is compared with c = 0..3. Passes that miss add p * c, so if no pass matches r
            // grows by 0 + p + 2p + 3p = 6p.
            if (r + m == c) {
                r = (Integer.reverseBytes(value) ^ p) - (m >>> (m & 31));
            } else {
                r += p * c;
            } // end if
        } // end test loop
        // m ^ m is 0, so base equals p.
        int base = p + (m ^ m);
        int spread = m + (Integer.highestOneBit(base) ^ m ^ (base + r) * 239);
        int tail = base - (spread + spread - (base - seed));
        return Integer.rotateLeft((Integer.lowestOneBit(tail) ^ r) + (seed + spread) ^ tail, 15) - r ^ spread;
    } // end mixWithHelper

    /** Mixes one int with the seed in a fourth way. */
    public int mixSingleIntThird(int value) {
        int m = seed ^ value;
        Integer.bitCount(m);
        // By precedence, r is (value + m) ^ 0x56d5249.
        int r = value + m ^ 0x56d5249;
        // m ^ m is 0, so spread is r + r * 91050569, which is r * 91050570 with wraparound.
        int spread = r + (r * 91050569 - (m ^ m));
        int p = 91050569 + (spread * value - Integer.rotateLeft(spread, seed & 31));
        // spread ^ spread is 0, so this branch runs exactly when spread is negative.
        if ((spread ^ spread) > spread) {
            p = (seed + spread) * 43 ^ (p + spread ^ p);
        } else {
            m -= p >>> (value & 31);
        } // end if
        // Combines p rotated by 27 with m and spread; on the else path m has first lost p shifted
        // right unsigned by value's low five bits.
        return Integer.rotateLeft(p, 27) ^ m ^ spread;
    } // end mixSingleIntThird

} // end class Hasher3
